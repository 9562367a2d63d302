/*
 * Caches the root, content, avatar, time, name and divider views of one list row.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SecondPraiseViewHolder {
	View rootView;
	TextView contentView;
	ImageView avatarView;
	TextView timeView;
	TextView nameView;
	View dividerView;
}
