/*
 * Lets callers decide SwipeRefreshListView interception; null keeps default handling.
 */
package net.bravilix.welook.ui.views.swiprefresh;

import android.view.MotionEvent;

public interface SwallowTouchListener {

	public Boolean intercept(MotionEvent ev);
	
}
