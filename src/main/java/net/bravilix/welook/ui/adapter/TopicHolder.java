/*
 * Caches the child views of one topic row, so TopicListAdapter.getTopicView runs findViewById once
 * per inflated row and gets the views back from the row's tag when it is recycled.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravilix.welook.ui.views.ImageGridView;
import net.bravilix.welook.ui.views.MyWebView;

class TopicHolder {
	TextView nameView;
	TextView titleView;
	TextView addressView;
	TextView timeView;
	TextView likeCountView;
	ImageGridView imageGrid;
	ImageView avatarView;

	/**
	 * bindImages hides this wrapper and bindVideo hides the image grid, so a bound row shows one
	 * or the other.
	 */
	View webWrapper;
	MyWebView webView;

	View replyButton;
	View repliesWrapper;
	View repliesView;
	TextView reply1View;
	TextView reply2View;
	TextView reply3View;
	TextView viewMoreRepliesView;

	View root;

	final TopicListAdapter owner;

	TopicHolder(TopicListAdapter owner) {
		this.owner = owner;
	}
}
