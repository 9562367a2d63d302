/*
 * Callback for PopupMenuDialog taps; it receives the dialog, the row position and the item id.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Dialog;

public interface OnMenuItemClickListener {


	void onItemSelected(Dialog dialog, int position, int id);
	
}
