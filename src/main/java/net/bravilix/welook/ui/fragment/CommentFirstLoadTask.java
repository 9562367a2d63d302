/*
 * Posted by bindViews: shows the loading state, then calls notifyLoadMore on the reply holder.
 */
package net.bravilix.welook.ui.fragment;

class CommentFirstLoadTask implements Runnable {

	final CommentFragment outer;

	CommentFirstLoadTask(CommentFragment commentFragment) {
		super();
		outer = commentFragment;
	}

	@Override
	public void run() {
		outer.showLoading();
		outer.replies.notifyLoadMore();
	}
}
