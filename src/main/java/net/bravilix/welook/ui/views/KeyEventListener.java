/*
 * Callback for key events; it returns a Boolean result.
 */
package net.bravilix.welook.ui.views;

import android.view.KeyEvent;

public interface KeyEventListener {
	public Boolean onKeyEvent(int keyCode, KeyEvent event);
}
