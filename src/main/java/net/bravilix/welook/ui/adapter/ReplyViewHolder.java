/*
 * Caches one NotifyReplyAdapter row's views, kept as the row's tag for reuse.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ReplyViewHolder {
	View rootView;
	TextView contentView;
	ImageView avatarView;
	TextView timeView;
	TextView nameView;
	TextView titleView;
	View dividerView;
}
