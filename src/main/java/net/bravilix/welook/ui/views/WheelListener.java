/*
 * Callback told which position a WheelView has selected.
 */
package net.bravilix.welook.ui.views;

public interface WheelListener {
	public void onItemSelected(WheelView wv, int rank);
}
