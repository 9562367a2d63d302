/*
 * Holds a single View passed in at construction.
 */
package net.bravilix.welook.ui.views;

import android.view.View;

public class ViewWrapper {
	private View view;

	public ViewWrapper(View vi) {
		view = vi;
	}
}
