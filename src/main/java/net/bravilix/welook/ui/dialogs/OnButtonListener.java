package net.bravilix.welook.ui.dialogs;

/** Called when the user confirms an in-window dialog such as FavoriteDialog. */
public interface OnButtonListener {
	void onOK();
}
