/*
 * Backs a list of Notify_Reply rows. getView reuses a row only when it carries a ReplyViewHolder
 * tag, then bindReply shows the reply's own text, a line describing what it answered, and either
 * the author or an anonymous placeholder. Taps go through openTopic, openComment and openUserInfo,
 * which start activities from the stored context. openComment turns the notification type and the
 * tapped part (1 for the reply's own text, any other value for the referenced content) into rid,
 * rsid, rsub and tid extras.
 */
package net.bravilix.welook.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.Notify_Reply;
import net.bravilix.welook.protocol.json_obj.ReplySub;
import net.bravilix.welook.ui.activity.ViewCommentActivity;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.activity.ViewUserInfoActivity;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.StringHelper;
import net.bravilix.welook.util.ViewUtils;

public class NotifyReplyAdapter extends SwipeDataAdapter implements
		View.OnClickListener {

	private Context context;

	/**
	 * Owned copy of the rows, replaced by setReplies; null input leaves it unchanged.
	 */
	List<Notify_Reply> replies = new ArrayList<>();

	public NotifyReplyAdapter(Context context, List<Notify_Reply> replies) {
		this.context = context;

		if (replies != null) {
			this.replies.clear();
			this.replies.addAll(replies);
		}
	}

	private View inflateReplyView(View convertView) {
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(context,
					R.layout.adapter_notifation_reply, null);

			ReplyViewHolder holder = new ReplyViewHolder();

			holder.rootView = convertView;
			holder.contentView = (TextView) convertView
					.findViewById(R.id.comment);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.head_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.dividerView = convertView.findViewById(R.id.divider);

			convertView.setTag(holder);
		}

		return convertView;
	}

	private void setFormattedDate(TextView timeView, long postTime) {
		String time = StringHelper.formatTime(postTime, true,
				R.string.format_ymd);
		timeView.setText(time);
	}

	private void bindReply(ReplyViewHolder holder, final Notify_Reply reply) {
		setFormattedDate(holder.timeView, reply.getPostTime());

		holder.titleView.setText(reply.getContent());

		String ct;

		Resources res = context.getResources();

		// Type 2 uses reply_my_topic with the referenced content, type 4 uses reply_my_comment
		// with getRef_rs_content, and any other type uses reply_my_comment with getRef_content.
		if (2 == reply.getType()) {
			ct = res.getString(R.string.reply_my_topic, reply.getRef_content());
		} else if (4 == reply.getType()) {
			ct = res.getString(R.string.reply_my_comment,
					reply.getRef_rs_content());
		} else {
			ct = res.getString(R.string.reply_my_comment,
					reply.getRef_content());
		}

		holder.contentView.setText(ct);
		holder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same type 2 test sends this tap to the topic screen; every other type opens
				// the comment screen for the referenced content.
				if (2 == reply.getType()) {
					openTopic(reply);
				} else {
					openComment(reply, 2);
				}
			}
		});

		// Tapping the reply's own text opens the comment screen, with ids chosen for the reply
		// itself (part 1).
		holder.titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openComment(reply, 1);
			}
		});

		// status bit 2 marks an anonymous reply
		if ((reply.getStatus() & 2) == 0) {
			String url = StringHelper.appendSquareThumbnail(reply.getAvatar(),
					BuildFlags.getAvatarSize());
			ImageDisplayer.displayAvatar(holder.avatarView, url);

			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUserInfo(reply);
				}
			});

			holder.nameView.setText(reply.getNickname());
		} else {
			ViewUtils.setAnonymousText(holder.nameView);
			holder.avatarView.setImageResource(R.drawable.anonymous_avatar);

			// A no-op listener replaces any listener left on a recycled row from a non-anonymous
			// reply, so tapping an anonymous avatar opens no profile.
			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		// permission 4 marks an administrator
		if (!AppSession.instance().hasPermission((int) reply.getUserid(), 4)) {
			// The name colour is reset on every bind after the anonymity branch, so it also
			// applies to the anonymous label.
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.text_gray));
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.text_color_admin_name));
		}
	}

	/**
	 * Sends the referenced id as the topic id extra tid.
	 */
	private void openTopic(Notify_Reply reply) {
		long tid;
		tid = reply.getRef_id();

		Intent intent = new Intent(context, ViewTopicActivity.class);
		intent.putExtra("tid", tid);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public Object getItem(int position) {
		return getReply(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflateReplyView(convertView);
		ReplyViewHolder holder = (ReplyViewHolder) convertView.getTag();

		Notify_Reply reply = replies.get(position);

		bindReply(holder, reply);

		return convertView;
	}

	/**
	 * Returns null for a position at or past the end instead of throwing; a negative position
	 * still throws from the list.
	 */
	public Notify_Reply getReply(int position) {
		Notify_Reply reply = null;
		if (position < replies.size()) {
			reply = replies.get(position);
		}

		return reply;
	}

	public void setReplies(List<Notify_Reply> replies) {
		if (replies != null) {
			this.replies.clear();
			this.replies.addAll(replies);
			notifyDataSetChanged();
		}
	}

	public void openUserInfo(Notify_Reply reply) {
		long uid;
		uid = reply.getUserid();

		Intent intent = new Intent(context, ViewUserInfoActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	/**
	 * For part 1, REPLY_SUB and REPLY_SUB_REF send rid as the referenced id and rsid as the
	 * notification's own id, and attach rsub; every other type sends only rid as the
	 * notification's own id.
	 */
	public void openComment(Notify_Reply reply, int type) {
		long tid, rid, rsid;

		ReplySub replySub = null;
		Intent intent = new Intent(context, ViewCommentActivity.class);

		// ownSub carries only the notification's own id as rsid, and it is attached as rsub only
		// on the branches that set replySub.
		ReplySub ownSub = new ReplySub();
		ownSub.setRsid(reply.getId());

		if (type == 1) {
			if (reply.getType() == Notify_Reply.Type.REPLY_SUB || reply.getType() == Notify_Reply.Type.REPLY_SUB_REF) {
				rid = reply.getRef_id();
				rsid = reply.getId();
				intent.putExtra("rid", rid);
				intent.putExtra("rsid", rsid);
				replySub = ownSub;
			} else {
				rid = reply.getId();
				intent.putExtra("rid", rid);
			}
		} else {
			// For the referenced part, REPLY_SUB sends only rid as the referenced id.
			// REPLY_SUB_REF sends rid as the referenced id, rsid from getRef_rsid, and an rsub
			// that still carries the notification's own id. Other types send rid as the
			// notification's own id.
			if (reply.getType() == Notify_Reply.Type.REPLY_SUB) {
				rid = reply.getRef_id();
				intent.putExtra("rid", rid);
			} else if (reply.getType() == Notify_Reply.Type.REPLY_SUB_REF) {
				rid = reply.getRef_id();
				rsid = reply.getRef_rsid();
				intent.putExtra("rid", rid);
				intent.putExtra("rsid", rsid);
				replySub = ownSub;
			} else {
				rid = reply.getId();
				intent.putExtra("rid", rid);
			}
		}

		if (replySub != null) {
			intent.putExtra("rsub", replySub);
		}

		// tid is sent on every path and always comes from getRef_tid.
		tid = reply.getRef_tid();
		intent.putExtra("tid", tid);
		context.startActivity(intent);
	}
}
