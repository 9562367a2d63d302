/*
 * Backs a list of Notify_Like rows. getView gets a row from inflateItemView, and bindPraise fills
 * in the date, nickname, avatar and a message that depends on whether the like refers to a topic,
 * then attaches click handlers. The handlers start ViewTopicActivity, ViewCommentActivity or
 * ViewUserInfoActivity from the stored context, passing long extras tid, rid, rsid and uid.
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
import net.bravilix.welook.protocol.json_obj.Notify_Like;
import net.bravilix.welook.ui.activity.ViewCommentActivity;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.activity.ViewUserInfoActivity;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.StringHelper;

public class NotifyLikeAdapter extends SwipeDataAdapter implements
		View.OnClickListener {

	private Context context;

	/**
	 * Owned copy of the rows; the constructor and setLikes copy into it, and null input leaves it
	 * unchanged.
	 */
	List<Notify_Like> likes = new ArrayList<>();

	public void clear() {
		likes.clear();
		notifyDataSetChanged();
	}

	public NotifyLikeAdapter(Context context, List<Notify_Like> likes) {
		this.context = context;

		if (likes != null) {
			this.likes.clear();
			this.likes.addAll(likes);
		}
	}

	private View inflateItemView(View convertView) {

		// A view without a holder tag cannot be rebound, so a new row is inflated and its child
		// views are cached in a PraiseViewHolder tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(context,
					R.layout.adapter_notifation_praise, null);
			PraiseViewHolder holder = new PraiseViewHolder();
			holder.rootView = convertView;
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.head_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.dividerView = convertView.findViewById(R.id.divider);

			convertView.setTag(holder);
		}

		return convertView;
	}

	/**
	 * Formats the post time through StringHelper.formatTime with the format_ymd pattern resource.
	 */
	private void setFormattedDate(TextView timeView, long postTime) {
		String time = StringHelper.formatTime(postTime, true,
				R.string.format_ymd);
		timeView.setText(time);
	}

	private void bindPraise(PraiseViewHolder holder, final Notify_Like like) {

		setFormattedDate(holder.timeView, like.getPostTime());

		holder.nameView.setText(like.getNickname());

		// permission 4 marks an administrator
		if (!AppSession.instance().hasPermission((int) like.getUserid(), 4)) {
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.text_gray));
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.text_color_admin_name));
		}

		// The avatar is requested as a square thumbnail at BuildFlags' avatar size.
		String url = StringHelper.appendSquareThumbnail(like.getAvatar(),
				BuildFlags.getAvatarSize());
		ImageDisplayer.displayAvatar(holder.avatarView, url);

		String ct;

		Resources res = context.getResources();

		// Topic likes use like_my_topic and every other type uses like_my_comment; both are filled
		// with the referenced content text.
		if (like.getType() == Notify_Like.Type.REF_TOPIC) {
			ct = res.getString(R.string.like_my_topic, like.getRef_content());
		} else {
			ct = res.getString(R.string.like_my_comment, like.getRef_content());
		}

		holder.contentView.setText(ct);
		// Listeners are replaced on every bind, so a recycled row opens the target of its current
		// item; at click time the type is checked again on the same captured like.
		holder.contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (like.getType() == Notify_Like.Type.REF_TOPIC) {
					openTopic(like);
				} else {
					openComment(like);
				}
			}
		});

		holder.avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUserInfo(like);
			}
		});
	}

	/**
	 * For a topic like, the referenced id is used as the topic id and sent as the long extra tid.
	 */
	final void openTopic(Notify_Like like) {
		long tid;

		tid = like.getRef_id();

		Intent intent = new Intent(context, ViewTopicActivity.class);
		intent.putExtra("tid", tid);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return likes.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView = inflateItemView(convertView);
		PraiseViewHolder holder = (PraiseViewHolder) convertView.getTag();

		bindPraise(holder, likes.get(position));

		return convertView;
	}

	/**
	 * Null is ignored; otherwise the rows are replaced and the list is notified.
	 */
	public void setLikes(List<Notify_Like> likes) {
		if (likes != null) {
			this.likes.clear();
			this.likes.addAll(likes);
			notifyDataSetChanged();
		}
	}

	/**
	 * Reply likes add rid taken from the referenced id and an rsid of 0; other types send only
	 * tid. On every path, tid comes from getRef_tid rather than getRef_id.
	 */
	public void openComment(Notify_Like like) {
		long tid, rid, rsid;

		Intent intent = new Intent(context, ViewCommentActivity.class);

		if(like.getType() == Notify_Like.Type.REF_REPLY) {
			rid = like.getRef_id();
			rsid = 0;
			intent.putExtra("rid", rid);
			intent.putExtra("rsid", rsid);
		}

		tid = like.getRef_tid();

		intent.putExtra("tid", tid);
		context.startActivity(intent);
	}

	/**
	 * Opens the profile of the user who liked, passing getUserid as the long extra uid.
	 */
	public void openUserInfo(Notify_Like like) {
		long uid;

		uid = like.getUserid();

		Intent intent = new Intent(context, ViewUserInfoActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}
}
