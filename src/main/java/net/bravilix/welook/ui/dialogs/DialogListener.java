package net.bravilix.welook.ui.dialogs;

/** Result of InputDialog and RestartDialog; result 0 means the user confirmed. */
public interface DialogListener {
	void onDialogResult(int result);
}
