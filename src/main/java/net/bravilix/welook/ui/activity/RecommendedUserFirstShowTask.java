/*
 * Chooses the recommended-user screen's first state from the holder. If the holder is empty and
 * loaded, it shows the empty state, which closes the activity. If the holder is still loading, it
 * shows the loading state and calls notifyLoadMore. Otherwise it shows the cached items, sets the
 * load-more footer from hasMore and disables swipe refresh.
 */
package net.bravilix.welook.ui.activity;

import com.witness.utils.Logger;

class RecommendedUserFirstShowTask implements Runnable {
	
	final RecomendedUserListActivity activity;
	
	RecommendedUserFirstShowTask(RecomendedUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.userList.isEmptyAndLoaded()) {
			activity.showEmpty();
		} else {
			if (activity.userList.isLoading()) {
				activity.showLoading();
				activity.userList.notifyLoadMore();
			} else {
				activity.listView.setStatus(3);
				activity.adapter.setUsers(activity.userList.getItems());
				Logger
						.debug(
								"RecomendedUserLocationActivity",
								(new StringBuilder())
										.append("userList.haveMore():")
										.append(activity.userList.hasMore())
										.append(",count=").append(
												activity.adapter.getCount())
										.toString());
				activity.listView
						.setLoadMoreOn(activity.userList.hasMore());
				activity.listView.getSwipeRefreshLayout()
						.setEnabled(false);
			}
		}
	}

}
