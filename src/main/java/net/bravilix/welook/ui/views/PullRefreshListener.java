/*
 * Callbacks for a pull-to-refresh list: one to refresh, one to load more.
 */
package net.bravilix.welook.ui.views;

public interface PullRefreshListener {
	void onRefresh();

	void onLoadMore();
}
