/*
 * Lets callers decide SwipeRefreshView interception; null keeps default handling.
 */
package net.bravilix.welook.ui.views.swiprefresh;

import android.view.MotionEvent;

public interface TouchInterceptListener {

	public Boolean intercept(MotionEvent ev);
}
