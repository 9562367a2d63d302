/*
 * Shows a topic cell's click indicator once the finger has stayed down for the pressed-state
 * duration, and hides it again on up, cancel or outside. On ACTION_DOWN it sets pressed and posts
 * a check through the owning adapter's handler. The check shows the indicator only if the press is
 * still on and the touched view's -1 tag still equals this listener's tid. A recycled cell that
 * now shows another topic therefore never lights up. onTouch always returns false, so the cell's
 * click listener still gets the tap.
 */
package net.bravilix.welook.ui.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class TopicTouchListener implements View.OnTouchListener {

	View view;
	/**
	 * False for a cell with no topic; such a listener ignores every event.
	 */
	boolean clickable;
	boolean pressed;
	long tid;
	final ActivityTopicAdapter owner;

	TopicTouchListener(ActivityTopicAdapter owner, View view, boolean clickable, long tid) {
		super();
		this.owner = owner;
		this.pressed = false;
		this.view = view;
		this.clickable = clickable;
		this.tid = tid;
		// Also writes the topic id onto the indicator view under key -1; the delayed check reads
		// the tag from the touched root view, not from this one.
		view.setTag(-1, Long.valueOf(tid));
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		if (clickable) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pressed = true;
				owner.handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// show the indicator only if the touched view still shows the same topic
						if (pressed && tid == (Long) v.getTag(-1)) {
							view.setVisibility(View.VISIBLE);
							view.bringToFront();
						}
					}
				}, ViewConfiguration.getPressedStateDuration());
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				pressed = false;
				view.setVisibility(View.GONE);
			}

		}
		return false;
	}

}
