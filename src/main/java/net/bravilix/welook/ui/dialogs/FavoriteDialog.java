package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import net.bravilix.welook.R;

/** Asks whether to add the topic to the favourites; OK calls onOK. */
public class FavoriteDialog extends OptionDialog {

	public FavoriteDialog(Activity activity, final OnButtonListener listener) {
		super(activity);
		setTitle(R.string.tip);
		setContentText(R.string.sure_to_add_favorite);
		setFirstButton(R.string.cancel, null);
		setSecondButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onOK();
			}
		});
	}
}
