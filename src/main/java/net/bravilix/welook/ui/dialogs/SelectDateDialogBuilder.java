/*
 * Collects a date and listener into DateDialogParams and shows them by starting the
 * SelectDateDialog activity, with the parameters packed as an intent extra.
 */
package net.bravilix.welook.ui.dialogs;

import android.content.Context;
import android.content.Intent;

public class SelectDateDialogBuilder extends ConfirmDialog {

	public SelectDateDialogBuilder(Context context) {
		super(context);
		setParams(new DateDialogParams());
	}

	public SelectDateDialogBuilder setDate(long time) {
		((DateDialogParams) getParams()).date = time;
		return this;
	}

	public SelectDateDialogBuilder setOnDateSelectedListener(
			OnDateSelectedListener listener) {
		DateDialogParams params = (DateDialogParams) getParams();
		params.listener = listener;
		// Setting a listener also sets the params' enabled flag to false.
		params.enabled = false;
		return this;
	}

	@Override
	public void show() {
		Intent service = new Intent(context, SelectDateDialog.class);
		service.putExtra("parameter", BaseDialogParams.toExtra(params));
		context.startActivity(service);
	}
}
