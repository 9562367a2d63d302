/*
 * Each setter writes into one BaseDialogParams and returns this, so calls chain. Resource ids are
 * turned into strings at once through the context. show registers the params and passes only the
 * returned id to the dialog activity.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Collects title, message, buttons or a list into BaseDialogParams; show() starts CustomDialog,
 * which renders them. Subclasses replace the params and start their own dialog activity.
 */
public class ConfirmDialog {
	protected Context context;
	/**
	 * Replaced whole by setParams; the setters write into whichever object is current.
	 */
	BaseDialogParams params = new BaseDialogParams();

	public ConfirmDialog(Context context) {
		this.context = context;
	}

	public BaseDialogParams getParams() {
		return params;
	}

	public void setParams(BaseDialogParams params) {
		this.params = params;
	}

	public ConfirmDialog setTitle(int titleId) {
		params.title = context.getString(titleId);
		return this;
	}

	public ConfirmDialog setMessage(int messageId) {
		params.message = context.getString(messageId);
		return this;
	}

	public ConfirmDialog setMessage(CharSequence message) {
		params.message = message;
		return this;
	}

	public ConfirmDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		params.positiveText = context.getString(textId);
		params.positiveListener = listener;
		return this;
	}

	public ConfirmDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		params.negativeText = context.getString(textId);
		params.negativeListener = listener;
		return this;
	}

	/**
	 * Marks a single-choice list; checkedItem -1 means nothing is preselected.
	 */
	public ConfirmDialog setItems(CharSequence[] items, int checkedItem,
			DialogInterface.OnClickListener listener) {
		params.items = items;
		params.checkedItem = checkedItem;
		params.itemClickListener = listener;
		params.singleChoice = true;
		return this;
	}

	/**
	 * Calling this after setItems keeps singleChoice set as well, and items then come from this
	 * call.
	 */
	public ConfirmDialog setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
			DialogInterface.OnMultiChoiceClickListener listener) {
		params.items = items;
		params.checkedItems = checkedItems;
		params.multiChoiceListener = listener;
		params.multiChoice = true;
		return this;
	}

	public void show() {
		Intent intent = new Intent(context, CustomDialog.class);
		// Each show registers the same params object, not a copy, under a new id.
		intent.putExtra("parameter", BaseDialogParams.toExtra(params));
		// Android requires a new task when starting an activity from a context that is not an
		// activity.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
