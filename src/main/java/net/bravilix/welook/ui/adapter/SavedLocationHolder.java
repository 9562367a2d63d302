/*
 * Caches the row views of a saved-location item for reuse.
 */
package net.bravilix.welook.ui.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

class SavedLocationHolder {
	TextView nameView;
	TextView addressView;
	ImageButton deleteButton;
}
