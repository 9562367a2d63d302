/*
 * Passes the swipe-refresh gesture to the saved-location holder by calling notifyLoadMore;
 * RefreshListHolder handles the rest.
 */
package net.bravilix.welook.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.witness.utils.Logger;

class SavedLocationRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final SavedLocationActivity activity;

	SavedLocationRefreshListener(SavedLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		Logger.debug("FavoritesActivity", "refresh");
		activity.locationList.notifyLoadMore();
	}
}
