/*
 * Callback receiving the dialog and the chosen date as a long.
 */
package net.bravilix.welook.ui.dialogs;

import android.content.DialogInterface;

public interface OnDateSelectedListener {
	void onDateSelected(DialogInterface dialog, long date);
}
