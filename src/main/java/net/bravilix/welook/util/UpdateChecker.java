/*
 * Runs an update check through UmengUpdateAgent and reacts to its result: a dialog activity when
 * an update is available, and toasts for the other outcomes on manual checks. The latest response
 * is kept in a static field so the dialog-button listener can reuse it to force a download.
 */
package net.bravilix.welook.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.witness.utils.Logger;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.ui.dialogs.UpdateDialog;

public class UpdateChecker {

	/**
	 * Holds the last response from the update listener; it is null until a check returns, or when
	 * the check returned none.
	 */
	static UpdateResponse updateInfo;

	public static void checkUpdate(final Activity activity, final boolean manual) {
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// Automatic popup is off, so the listener below decides whether UpdateDialog is shown.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.update(activity);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int status, UpdateResponse info) {
				if (info != null) {
					Logger.debug("UpdateChecker", "status:" + status + ",infO:" + info.version + "," + info.path + "," + info.size + "," + info.versionCode + "," + info.targetVersionCode + ",");
				} else {
					Logger.debug("UpdateChecker", String.format("status %d:null", status));
				}

				updateInfo = info;
				switch (status) {
					case 0:
						// For status 0, manual checks always open the dialog. Automatic checks
						// open it only when isIgnore returns false.
						if (!manual && UmengUpdateAgent.isIgnore(activity, info)) {
							break;
						}

						Intent intent = new Intent(activity, UpdateDialog.class);
						intent.putExtra("info", info);
						// Only automatic checks let the user ignore the offered version.
						intent.putExtra("canignore", manual ? false : true);
						activity.startActivity(intent);
						break;

					// Statuses 1 to 3 only show a message on manual checks; automatic checks stay
					// silent.
					case 1:
						if (manual) {
							Toast.makeText(activity, R.string.already_newest, Toast.LENGTH_SHORT).show();
						}
						break;

					case 2:

						if (manual) {
							Toast.makeText(activity, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
						}
						break;

					case 3:
						if (manual) {
							Toast.makeText(activity, "检查更新超时", Toast.LENGTH_SHORT).show();
						}
						break;

				}
			}
		});

		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int i) {
				// force_update_version is read from online config, and a non-numeric value makes
				// Integer.valueOf throw. For example, with 12 configured, versionCode 12 is forced
				// and 13 is not.
				String forceVersion = MobclickAgent.getConfigParams(activity, "force_update_version");
				int versionCode = App.getPackageInfo().versionCode;
				Logger.debug("UpdateChecker", "forceUpdate:" + forceVersion + "," + versionCode);
				// an update is forced when the running version is not newer than the configured one
				boolean force = forceVersion.isEmpty() ? false : (versionCode <= Integer.valueOf(forceVersion) ? true : false);
				// For any button code but 5, when a response is stored and the version is forced,
				// the activity is told to upgrade and the download starts.
				if (i != 5 && UpdateChecker.updateInfo != null && force) {
					((CallbackListener) activity).onMessage("需要升级新版本才能继续使用！");
					UmengUpdateAgent.showUpdateDialog(activity, UpdateChecker.updateInfo);
					UmengUpdateAgent.startDownload(activity, UpdateChecker.updateInfo);
				}
			}
		});
	}
}
