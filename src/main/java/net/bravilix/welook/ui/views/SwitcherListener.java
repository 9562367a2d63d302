/*
 * Callback told when an ImageSwitcher changes.
 */
package net.bravilix.welook.ui.views;

public interface SwitcherListener {
	void onSwitcherChanged(ImageSwitcher imageSwitcher);
}
