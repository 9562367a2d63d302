package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.ListAdapter;

/**
 * What a dialog activity (CustomDialog, PopupMenu_Main, SelectDateDialog) shows. The object stays
 * in a static registry and only its int id travels as the "parameter" extra.
 */
public class BaseDialogParams {
	private static final SparseArray<BaseDialogParams> registry = new SparseArray<BaseDialogParams>();
	private static int nextId = 1;

	/** Receives the results of activities started from inside the dialog. */
	public interface ActivityResultListener {
		void onActivityResult(Activity dialog, int requestCode, int resultCode, Intent data);
	}

	public CharSequence title, message, positiveText, negativeText;
	public DialogInterface.OnClickListener positiveListener, negativeListener, itemClickListener;
	public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
	public DialogInterface.OnCancelListener cancelListener;
	public ActivityResultListener activityResultListener;
	public CharSequence[] items;
	public int checkedItem = -1;
	public boolean[] checkedItems;
	public boolean singleChoice, multiChoice, popupMenu;
	public boolean dismissOnClick = true;
	public boolean cancelable = true;
	public boolean cancelOnTouchOutside = true;
	public boolean enabled = true;
	/** bit 1 highlights the positive button, bit 2 the negative one */
	public int highlightButtons;
	public int dialogType;
	public int marginTop, marginRight, width;
	public ListAdapter adapter;

	/** Registers the params and returns the id to pass as the "parameter" extra. */
	public static synchronized int toExtra(BaseDialogParams params) {
		int id = nextId++;
		registry.put(id, params);
		return id;
	}

	public static synchronized BaseDialogParams get(int id) {
		return registry.get(id);
	}

	public static synchronized void remove(int id) {
		registry.remove(id);
	}
}
