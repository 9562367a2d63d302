package net.bravilix.welook.ui.fragment;

/**
 * Posted by setActivityId to reload the list for the new activity id.
 */
class ActivityTopicsFragment$4 implements Runnable {

	final ActivityTopicsFragment outer;

	ActivityTopicsFragment$4(ActivityTopicsFragment activitytopicsfragment) {
		super();
		outer = activitytopicsfragment;
	}

	@Override
	public void run() {
		outer.showLoading();
		outer.topics.notifyLoadMore();
	}
}
