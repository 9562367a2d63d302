/*
 * Posted by setTid once views exist: clears into the loading state, then calls notifyLoadMore on
 * replies.
 */
package net.bravilix.welook.ui.fragment;

class CommentReloadTask implements Runnable {

	final CommentFragment outer;

	CommentReloadTask(CommentFragment commentFragment) {
		super();
		outer = commentFragment;
	}

	@Override
	public void run() {
		outer.showLoading();
		outer.replies.notifyLoadMore();
	}
}
