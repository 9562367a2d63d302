package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RelativeLayout;

/** An OptionDialog holding one EditText; OK reports result 0, Cancel result 1. */
public class InputDialog extends OptionDialog {
	EditText editText;

	public InputDialog(Activity activity) {
		super(activity);
		editText = new EditText(activity);
		getContentLayout().addView(editText, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	public EditText getEditText() {
		return editText;
	}

	public void setNegativeButton(int textId, DialogListener listener) {
		setFirstButton(textId, toClickListener(listener, 1));
	}

	public void setPositiveButton(int textId, DialogListener listener) {
		setSecondButton(textId, toClickListener(listener, 0));
	}

	private static DialogInterface.OnClickListener toClickListener(final DialogListener listener,
			final int result) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onDialogResult(result);
			}
		};
	}
}
