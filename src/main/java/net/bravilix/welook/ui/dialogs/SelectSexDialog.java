package net.bravilix.welook.ui.dialogs;

import android.app.Activity;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;

/**
 * A single-choice list of male and female, the current sex ticked. The caller sets
 * dialog.getParams().itemClickListener and maps the index with getSexValue.
 */
public class SelectSexDialog {
	public final ConfirmDialog dialog;

	public SelectSexDialog(Activity activity) {
		dialog = new ConfirmDialog(activity);
		dialog.setTitle(R.string.sex);
		String[] items = { activity.getString(R.string.male), activity.getString(R.string.female) };
		int sex = AppSession.instance().getUserInfo().getSex();
		// UserInfo.Sex: MALE 1, FEMALE 0, anything else unset
		int checked = sex == 1 ? 0 : sex == 0 ? 1 : -1;
		dialog.setItems(items, checked, null);
	}

	/** index 0 is male (1), index 1 female (0) */
	public int getSexValue(int which) {
		return which == 0 ? 1 : 0;
	}
}
