/*
 * Plain field holder for a feed row: author, avatar, time, content, action bar, count text,
 * divider and image.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FeedItemHolder {

	View root;
	TextView nickname;
	ImageView avatar;
	TextView time;
	TextView content;
	View actionBar;
	TextView countText;
	View divider;
	ImageView image;
}
