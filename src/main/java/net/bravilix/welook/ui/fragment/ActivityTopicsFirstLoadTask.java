/*
 * Posted by bindViews: switches the fragment to its loading state, then calls notifyLoadMore on
 * the topic holder.
 */
package net.bravilix.welook.ui.fragment;

class ActivityTopicsFirstLoadTask implements Runnable {

	final ActivityTopicsFragment outer;

	ActivityTopicsFirstLoadTask(ActivityTopicsFragment activityTopicsFragment) {
		super();
		outer = activityTopicsFragment;
	}

	@Override
	public void run() {
		outer.showLoading();
		outer.topics.notifyLoadMore();
	}
}
