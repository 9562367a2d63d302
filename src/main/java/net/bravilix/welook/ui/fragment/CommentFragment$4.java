package net.bravilix.welook.ui.fragment;

/**
 * Posted by setTid to reload the list for the new topic id.
 */
class CommentFragment$4 implements Runnable {

	final CommentFragment outer;

	CommentFragment$4(CommentFragment commentfragment) {
		super();
		outer = commentfragment;
	}

	@Override
	public void run() {
		outer.showLoading();
		outer.replies.notifyLoadMore();
	}
}
