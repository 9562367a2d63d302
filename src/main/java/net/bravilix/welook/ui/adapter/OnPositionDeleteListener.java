/*
 * Callback contract for deleting a saved position shown at a list index.
 */
package net.bravilix.welook.ui.adapter;

import net.bravilix.welook.data.db.bean.Position;

public interface OnPositionDeleteListener {
	void onPositionDelete(Position p, int position);
}
