/*
 * Passes the list view's load-more trigger to the saved-location holder by calling notifyRefresh;
 * RefreshListHolder handles the rest.
 */
package net.bravilix.welook.ui.activity;

import com.witness.utils.Logger;

import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;

class SavedLocationLoadMoreListener implements LoadMoreListener {

	final SavedLocationActivity activity;

	SavedLocationLoadMoreListener(SavedLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		Logger.debug("FavoritesActivity", "loadmore");
		activity.locationList.notifyRefresh();
	}
}
