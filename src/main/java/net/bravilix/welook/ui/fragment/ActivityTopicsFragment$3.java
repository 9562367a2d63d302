package net.bravilix.welook.ui.fragment;

/**
 * Posted from bindViews to show the loading view and start the first fetch.
 */
class ActivityTopicsFragment$3 implements Runnable {

	final ActivityTopicsFragment outer;

	ActivityTopicsFragment$3(ActivityTopicsFragment activitytopicsfragment) {
		super();
		outer = activitytopicsfragment;
	}

	@Override
	public void run() {
		outer.showLoading();
		outer.topics.notifyLoadMore();
	}
}
