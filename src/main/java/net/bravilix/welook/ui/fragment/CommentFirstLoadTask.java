package net.bravilix.welook.ui.fragment;

/**
 * Posted from bindViews to show the loading view and start the first fetch.
 */
class CommentFirstLoadTask implements Runnable {

	final CommentFragment outer;

	CommentFirstLoadTask(CommentFragment commentfragment) {
		super();
		outer = commentfragment;
	}

	@Override
	public void run() {
		outer.showLoading();
		outer.replies.notifyLoadMore();
	}
}
