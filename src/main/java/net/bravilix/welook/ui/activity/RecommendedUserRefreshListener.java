/*
 * Passes the swipe-refresh gesture to the recommended-user holder by calling notifyLoadMore;
 * RefreshListHolder decides what happens next.
 */
package net.bravilix.welook.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.witness.utils.Logger;

class RecommendedUserRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	
	final RecomendedUserListActivity activity;
	
	RecommendedUserRefreshListener(RecomendedUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		Logger.debug("RecomendedUserLocationActivity", "refresh");
		activity.userList.notifyLoadMore();
	}

}
