/*
 * Chooses the saved-location screen's first state from the holder. If the holder is empty and
 * loaded, it shows the empty state. If it is still loading, it shows the loading state and calls
 * notifyLoadMore. Otherwise the cached positions fill the adapter and the load-more footer follows
 * hasMore.
 */
package net.bravilix.welook.ui.activity;

import com.witness.utils.Logger;

class SavedLocationFirstShowTask implements Runnable {

	final SavedLocationActivity activity;

	SavedLocationFirstShowTask(SavedLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.locationList.isEmptyAndLoaded()) {
			activity.showEmpty();
		} else {
			if (activity.locationList.isLoading()) {
				activity.showLoading();
				activity.locationList.notifyLoadMore();
			} else {
				activity.listView.setStatus(3);
				activity.adapter.setPositions(activity.locationList.getItems());
				Logger.debug("FavoritesActivity", (new StringBuilder())
						.append("userList.haveMore():")
						.append(activity.locationList.hasMore())
						.append(",count=").append(activity.adapter.getCount())
						.toString());
				activity.listView.setLoadMoreOn(activity.locationList
						.hasMore());
			}
		}
	}

}
