/*
 * Callback told when a SlideButton's checked state changes.
 */
package net.bravilix.welook.ui.views;

public interface SlideListener {
	public void onCheckedChange(SlideButton slide, boolean checked);
}
