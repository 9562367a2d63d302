package net.bravilix.welook.ui.fragment;

/**
 * Posted from bindViews to show the loading view and start the first fetch.
 */
class CommentFragment$3 implements Runnable {

	final CommentFragment outer;

	CommentFragment$3(CommentFragment commentfragment) {
		super();
		outer = commentfragment;
	}

	@Override
	public void run() {
		outer.showLoading();
		outer.replies.notifyLoadMore();
	}
}
