package net.bravilix.welook.ui.fragment;

import com.witness.utils.Logger;

import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;

/**
 * Set as the topic list's load-more listener. It forwards to the holder's notifyRefresh.
 */
class ActivityTopicsFragment$2 implements LoadMoreListener {

	final ActivityTopicsFragment outer;

	ActivityTopicsFragment$2(ActivityTopicsFragment activitytopicsfragment) {
		super();
		outer = activitytopicsfragment;
	}

	@Override
	public void onLoadMore() {
		Logger.debug("CommentFragment", "loadMore");
		outer.topics.notifyRefresh();
	}
}
