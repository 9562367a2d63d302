/*
 * Posted by setActivityId when views exist: clears the list into its loading state, then calls
 * notifyLoadMore on the topic holder.
 */
package net.bravilix.welook.ui.fragment;

class ActivityTopicsReloadTask implements Runnable {

	final ActivityTopicsFragment outer;

	ActivityTopicsReloadTask(ActivityTopicsFragment activityTopicsFragment) {
		super();
		outer = activityTopicsFragment;
	}

	@Override
	public void run() {
		outer.showLoading();
		outer.topics.notifyLoadMore();
	}
}
