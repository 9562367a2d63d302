/*
 * Each row binds one Reply from the replies list and its sub-replies, folded to FOLDED_SUBS unless
 * showAllSubs is set or the reply's rid is in expanded. expand adds the rid and, when the reply
 * counts more sub-replies than it holds, requests the full list; onResult merges the answer into
 * the matching Reply and redraws. onReplyPublished adds the user's own reply or sub-reply locally,
 * without a reload. The Reply objects are shared with the caller and changed in place here.
 */
package net.bravilix.welook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.PublishReplyResponse;
import net.bravilix.welook.protocol.bean.ReplySubListRequest;
import net.bravilix.welook.protocol.bean.ReplySubListResponse;
import net.bravilix.welook.protocol.json_obj.Reply;
import net.bravilix.welook.protocol.json_obj.ReplySub;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.StringHelper;

/**
 * The replies of a topic, each with its sub-replies (the first few, or all once expanded). A tap on
 * a reply or sub-reply makes it the host's reply target.
 */
public class ReplyAdapter extends SwipeDataAdapter implements ResponseCallback {
	/**
	 * Sub-replies shown per row while folded.
	 */
	static final int FOLDED_SUBS = 3;

	final Context context;
	/**
	 * Only the caller's entries are copied in, so later changes to the caller's list do not change
	 * the rows, but the Reply objects are the same ones.
	 */
	final List<Reply> replies = new ArrayList<Reply>();
	/**
	 * May be null; row and sub-reply taps then do nothing.
	 */
	final TopicActionListener host;
	final boolean showAllSubs;
	/**
	 * Rids of replies the user expanded; kept across setReplies, so a reply with the same rid
	 * stays expanded, and emptied only by clear and collapse.
	 */
	final Set<Long> expanded = new HashSet<Long>();
	ListView listView;
	long tid;

	public ReplyAdapter(Context context, List<Reply> replies, TopicActionListener host,
			boolean showAllSubs) {
		this.context = context;
		this.host = host;
		this.showAllSubs = showAllSubs;
		if (replies != null)
			this.replies.addAll(replies);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public void setReplies(List<Reply> replies) {
		this.replies.clear();
		if (replies != null)
			this.replies.addAll(replies);
		notifyDataSetChanged();
	}

	public void clear() {
		replies.clear();
		expanded.clear();
		notifyDataSetChanged();
	}

	/** Folds every expanded reply back to its first sub-replies. */
	public void collapse() {
		expanded.clear();
		notifyDataSetChanged();
	}

	/**
	 * Shows a reply the user just published: a new top-level reply first in the list, or a
	 * sub-reply under target (quoting targetSub, if given).
	 */
	public void onReplyPublished(String content, PublishReplyResponse response, Reply target,
			ReplySub targetSub, boolean anonymous) {
		// The user's id is stored even for an anonymous post; only the nickname and avatar are
		// hidden.
		UserInfo me = AppSession.instance().getUserInfo();
		String nickname = anonymous ? context.getString(R.string.anonymous_user) : me.getNickname();
		if (target == null) {
			Reply reply = new Reply();
			// Without a response the new reply gets rid 0, and a sub-reply gets rsid 0 and floor
			// 0.
			reply.setRid(response != null ? response.getRid() : 0L);
			reply.setContent(content);
			reply.setNickname(nickname);
			reply.setAvatar(anonymous ? null : me.getAvatar());
			reply.setUserid(me.getUserid());
			reply.setPostTime(System.currentTimeMillis());
			// Index 0 puts the newest reply at the top of the list.
			replies.add(0, reply);
		} else {
			ReplySub sub = new ReplySub();
			sub.setRsid(response != null ? response.getRsid() : 0L);
			sub.setFloor(response != null ? response.getFloor() : 0);
			sub.setContent(content);
			sub.setNickname(nickname);
			sub.setUserid(me.getUserid());
			if (targetSub != null) {
				sub.setRef_nickname(targetSub.getNickname());
				sub.setRef_userid(targetSub.getUserid());
			}
			target.append(sub);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable when replies are inserted at the top.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedItemHolder holder;
		// A recycled view without a holder tag is replaced by a fresh inflation rather than
		// reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(context, R.layout.adapter_reply_item, null);
			holder = new FeedItemHolder();
			holder.root = convertView;
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.actionBar = convertView.findViewById(R.id.subs);
			holder.countText = (TextView) convertView.findViewById(R.id.more);
			convertView.setTag(holder);
		} else {
			holder = (FeedItemHolder) convertView.getTag();
		}
		final Reply reply = replies.get(position);
		ImageDisplayer.displayAvatar(holder.avatar, reply.getAvatar());
		holder.nickname.setText(reply.getNickname());
		holder.time.setText(reply.getPostTime() == null ? ""
				: StringHelper.formatTime(reply.getPostTime(), false, R.string.format_ymdhm));
		holder.content.setText(reply.getContent());
		// A new listener is set on every bind so a recycled row acts on its current reply, not the
		// one it showed before.
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host != null)
					host.onReply(reply, null);
			}
		});

		LinearLayout subsView = (LinearLayout) holder.actionBar;
		// Recycled rows still hold the previous reply's sub-reply views, so they are cleared
		// first.
		subsView.removeAllViews();
		List<ReplySub> subs = reply.getReplySubs() != null ? reply.getReplySubs()
				: new ArrayList<ReplySub>();
		boolean all = showAllSubs || expanded.contains(reply.getRid());
		// With 5 sub-replies held and the reply folded, 3 are shown; expanded, all 5.
		int shown = all ? subs.size() : Math.min(FOLDED_SUBS, subs.size());
		for (int i = 0; i < shown; i++)
			subsView.addView(subView(reply, subs.get(i)));

		// The larger of the server count and the held list: count 7 with 3 held gives 7, and if
		// the count lags behind held items, the held size wins.
		int total = Math.max(reply.getReplySubCount(), subs.size());
		// After expand the link stays while the held list is still short of the count, and hides
		// once the loaded sub-replies fill it.
		if (shown < total) {
			holder.countText.setVisibility(View.VISIBLE);
			holder.countText.setText(context.getString(R.string.view_more_comments, total));
			holder.countText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					expand(reply);
				}
			});
		} else {
			holder.countText.setVisibility(View.GONE);
		}
		return convertView;
	}

	private View subView(final Reply reply, final ReplySub sub) {
		TextView text = new TextView(context);
		// A sub-reply that quotes someone reads as "A @B: text", otherwise "A: text".
		String who = sub.getRef_nickname() == null ? sub.getNickname()
				: sub.getNickname() + " @" + sub.getRef_nickname();
		text.setText(who + ": " + sub.getContent());
		text.setPadding(0, 4, 0, 4);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host != null)
					host.onReply(reply, sub);
			}
		});
		return text;
	}

	/** Shows all sub-replies of the reply, loading those not held yet. */
	void expand(Reply reply) {
		// The rid is added before any request, so the row opens at once with the sub-replies
		// already held.
		expanded.add(reply.getRid());
		int held = reply.getReplySubs() == null ? 0 : reply.getReplySubs().size();
		// When every counted sub-reply is already held, expanding only redraws.
		if (reply.getReplySubCount() > held) {
			ReplySubListRequest request = new ReplySubListRequest();
			request.setRid(reply.getRid());
			request.setGet_new(0);
			request.setRsid_from(0);
			new NetTask(ServerConfig.getUrlReplySubList(), request, ReplySubListResponse.class, this)
					.execute();
		}
		notifyDataSetChanged();
	}

	@Override
	public void onResult(int resultCode, Object request, Object response) {
		// A null or failed answer is ignored; the reply stays expanded with what it already holds.
		if (response == null || ((ReplySubListResponse) response).getResult() != 100)
			return;
		// Every reply with the requested rid gets the merge; the Long is unboxed for the compare,
		// and the null check prevents that unboxing from throwing.
		long rid = ((ReplySubListRequest) request).getRid();
		List<ReplySub> loaded = ((ReplySubListResponse) response).getReplySubs();
		for (Reply reply : replies) {
			if (reply.getRid() != null && reply.getRid() == rid && loaded != null) {
				// Loaded sub-replies are already in the reply's count, so they join the list
				// directly rather than through append.
				List<ReplySub> subs = reply.getReplySubs();
				if (subs == null)
					reply.setReplySubs(subs = new ArrayList<ReplySub>());
				// Only sub-replies with new rsids are added: holding 1, 2, 3 and loading 1 to 5
				// adds 4 and 5.
				Set<Long> known = new HashSet<Long>();
				for (ReplySub s : subs)
					known.add(s.getRsid());
				for (ReplySub s : loaded)
					if (!known.contains(s.getRsid()))
						subs.add(s);
				// Floors are renumbered 1 to n in list order, replacing those from the server or
				// onReplyPublished.
				for (int i = 0; i < subs.size(); i++)
					subs.get(i).setFloor(i + 1);
			}
		}
		notifyDataSetChanged();
	}
}
