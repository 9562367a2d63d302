/*
 * Animates a SlideButton's slider from startX to endX over 100 ms. Each run holds the button's
 * lock while it places the slider on an accelerating curve, clamps it to the button's minX..maxX
 * and redraws. It then reposts itself on the button's handler every 20 ms until the time is up,
 * and finally clears the button's slideAnimator.
 */
package net.bravilix.welook.ui.views;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

class SlideAnimator implements Runnable {
	final SlideButton button;
	long startTime;
	int duration;
	Interpolator interpolator;
	int startX;
	int endX;
	{
		duration = 100;
	}

	SlideAnimator(SlideButton button, int start, int end) {
		this.button = button;
		startX = start;
		endX = end;
		startTime = System.currentTimeMillis();
		interpolator = new AccelerateInterpolator();
	}

	public void run() {
		synchronized (button) {
			long now = System.currentTimeMillis();
			long timePassed = (now - startTime);
			float interP = interpolator
					.getInterpolation((1.0f * timePassed / duration));
			// With the default t*t curve, start 0 and end 100, at 50 ms t is 0.5, giving 0.25 and
			// sliderX 25.
			button.sliderX = startX + interP * (endX - startX);
			button.sliderX = Math.max(button.sliderX, button.minX);
			button.sliderX = Math.min(button.sliderX, button.maxX);
			button.invalidate();
			if (timePassed < duration) {
				button.handler.postDelayed(this, 20);
			} else {
				button.slideAnimator = null;
			}
		}

	}

}
