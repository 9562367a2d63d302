/*
 * Touch interception hook; it returns a Boolean decision for the event.
 */
package net.bravilix.welook.ui.views;

import android.view.MotionEvent;

public interface TouchInterceptor {
	public Boolean onInterceptTouch(MotionEvent event);
}
