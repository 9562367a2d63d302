/*
 * Caches the child views of one MyTopicAdapter row and is stored as the row's tag, so getView
 * rebinds without repeating findViewById lookups; it also keeps a reference to the owning adapter.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MyTopicViewHolder {

	View rootView;
	View contentRoot;

	ImageView picView;
	ImageView iconView;
	View picMask;
    View picRoot;

	TextView titleView;
	View contentView;

	TextView timeBigView;
	View descRoot;

	TextView markView;
	TextView replyView;

	ImageView anonymousIcon;

	final MyTopicAdapter adapter;

	MyTopicViewHolder(MyTopicAdapter adapter){
		this.adapter = adapter;
	}
}
