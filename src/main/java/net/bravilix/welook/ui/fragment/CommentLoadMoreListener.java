/*
 * Sends the list view's load-more event to the fragment's reply holder by calling notifyRefresh;
 * swipe-to-refresh calls notifyLoadMore instead.
 */
package net.bravilix.welook.ui.fragment;

import com.witness.utils.Logger;

import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;

class CommentLoadMoreListener implements LoadMoreListener {

	final CommentFragment outer;

	CommentLoadMoreListener(CommentFragment commentFragment) {
		super();
		outer = commentFragment;
	}

	@Override
	public void onLoadMore() {
		Logger.debug("CommentFragment", "loadMore");
		outer.replies.notifyRefresh();
	}
}
