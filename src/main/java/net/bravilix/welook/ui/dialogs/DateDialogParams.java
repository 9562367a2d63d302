/*
 * Holds the initial date and selection listener for a date dialog.
 */
package net.bravilix.welook.ui.dialogs;

public class DateDialogParams extends BaseDialogParams {
	long date;

	OnDateSelectedListener listener;
}
