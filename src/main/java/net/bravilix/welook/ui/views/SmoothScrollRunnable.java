/*
 * Animates a PullRefreshList's list translation from fromY to toY with deceleration, reposting
 * itself on each animation frame. The first run only records the start time. Later runs compute
 * the position and pass it to setListViewTransY. Once currentY equals toY, the optional listener
 * is told that the scroll has finished.
 */
package net.bravilix.welook.ui.views;

import android.support.v4.view.ViewCompat;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.witness.utils.Logger;

final class SmoothScrollRunnable implements Runnable {

	public SmoothScrollRunnable(PullRefreshList list, int fromY, int toY,
			long duration, ScrollEndListener listener) {
		self = list;
		running = true;
		startTime = -1;
		currentY = -1;
		fromYPos = fromY;
		toYPos = toY;
		interpolator = new DecelerateInterpolator();
		durationMs = duration;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (startTime == -1) {
			startTime = System.currentTimeMillis();
		} else {
			// Elapsed time in thousandths of the duration, clamped to 0..1000 so the last frame
			// lands exactly on toY. E.g. from 200 to 0 over 400 ms, after 200 ms this gives 500;
			// deceleration maps 0.5 to 0.75, so deltaY is 150 and currentY is 50.
			long normalizedTime = (1000 * (System.currentTimeMillis() - startTime))
					/ durationMs;
			normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

			final int deltaY = Math.round((fromYPos - toYPos)
					* interpolator.getInterpolation(normalizedTime / 1000f));
			currentY = fromYPos - deltaY;
			Logger.debug("PullRefreshList", "Smooth:" + currentY);
			self.setListViewTransY(currentY, 0, false);
		}

		// If we're not at the target Y, keep going...
		if (running && toYPos != currentY) {
			ViewCompat.postOnAnimation(self, this);
		} else {
			if (listener != null) {
				listener.onScrollFinished();
			}
		}
	}

	private final PullRefreshList self;
	private boolean running;
	private long startTime;
	private int currentY;

	// Final values
	private final int fromYPos;
	private final int toYPos;
	private final Interpolator interpolator;
	private final long durationMs;
	private ScrollEndListener listener;
}
