/*
 * Sends the list view's load-more event to the fragment's friend holder by calling its
 * notifyRefresh.
 */
package net.bravilix.welook.ui.fragment;

import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;

class FriendLoadMoreListener implements LoadMoreListener {

	final FriendFragment outer;

	FriendLoadMoreListener(FriendFragment friendFragment) {
		super();
		outer = friendFragment;
	}

	@Override
	public void onLoadMore() {
		outer.friends.notifyRefresh();
	}
}
