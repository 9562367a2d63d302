/*
 * Callback that receives an item's id, a tag and its view.
 */
package net.bravilix.welook.ui.views;

import android.view.View;

public interface ItemActionListener {
	public void onItemAction(int id, String tag, View itemView);
}
