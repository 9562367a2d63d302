/*
 * Sends the swipe-to-refresh gesture to the fragment's reply holder by calling notifyLoadMore;
 * load-more goes to notifyRefresh instead.
 */
package net.bravilix.welook.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.witness.utils.Logger;

class CommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener{

	final CommentFragment outer;

	CommentRefreshListener(CommentFragment commentFragment)
	{
		super();
		outer = commentFragment;
	}

	@Override
	public void onRefresh()
	{
		Logger.debug("CommentFragment", "refresh");
		outer.replies.notifyLoadMore();
	}
}
