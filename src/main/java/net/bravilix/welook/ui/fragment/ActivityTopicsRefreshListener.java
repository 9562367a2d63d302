/*
 * Sends the swipe-to-refresh gesture to the fragment's topic holder by calling notifyLoadMore; the
 * list view's load-more event goes to notifyRefresh instead.
 */
package net.bravilix.welook.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.witness.utils.Logger;

class ActivityTopicsRefreshListener implements SwipeRefreshLayout.OnRefreshListener{

	final ActivityTopicsFragment outer;

	ActivityTopicsRefreshListener(ActivityTopicsFragment activityTopicsFragment)
	{
		super();
		outer = activityTopicsFragment;
	}

	@Override
	public void onRefresh()
	{
		Logger.debug("CommentFragment", "refresh");
		outer.topics.notifyLoadMore();
	}
}
