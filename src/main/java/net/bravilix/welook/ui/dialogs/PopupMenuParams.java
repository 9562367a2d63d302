/*
 * Parameters carried by PopupMenuBuilder: the launching activity, a map fragment and a dismissible
 * flag.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;

import net.bravilix.welook.ui.fragment.MapFragment;

public class PopupMenuParams extends BaseDialogParams{
	
	Activity activity;
	MapFragment fragment;
	boolean dismissible;
}
