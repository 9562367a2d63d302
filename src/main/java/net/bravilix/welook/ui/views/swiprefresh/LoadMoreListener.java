/*
 * Callback SwipeRefreshListView runs when scrolling reaches the last row.
 */
package net.bravilix.welook.ui.views.swiprefresh;

public interface LoadMoreListener {

	public void onLoadMore();
}
