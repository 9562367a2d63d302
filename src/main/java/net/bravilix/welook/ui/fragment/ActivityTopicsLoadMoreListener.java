/*
 * Sends the list view's load-more event to the fragment's topic holder by calling its
 * notifyRefresh; the swipe-to-refresh listener calls notifyLoadMore instead.
 */
package net.bravilix.welook.ui.fragment;

import com.witness.utils.Logger;

import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;

class ActivityTopicsLoadMoreListener implements LoadMoreListener {

	final ActivityTopicsFragment outer;

	ActivityTopicsLoadMoreListener(ActivityTopicsFragment activityTopicsFragment) {
		super();
		outer = activityTopicsFragment;
	}

	@Override
	public void onLoadMore() {
		Logger.debug("CommentFragment", "loadMore");
		outer.topics.notifyRefresh();
	}
}
