package net.bravilix.welook.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.a.b_2;
import com.umeng.update.a_2;
import com.umeng.update.c;
import com.umeng.update.e;
import com.umeng.update.g;
import com.witness.utils.Logger;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.ui.dialogs.UpdateDialog;

/**
 * updateInfo keeps the last result so the second listener can act on it.
 */
public class UpdateChecker {

	static g updateInfo;

	/**
	 * manual means the user asked for the check. Only then are the status toasts shown, and the
	 * dialog gets canignore false.
	 */
	public static void checkUpdate(final Activity activity, final boolean manual) {
		c.a();
		c.b(false);
		c.a(false);
		c.a(activity);

		c.a(new e() {
			@Override
			public void a(int i2, g infO) {
				if (infO != null) {
					Logger.debug("UpdateChecker", "status:" + i2 + ",infO:" + infO.c_3 + "," + infO.e + "," + infO.f + "," + infO.h + "," + infO.i + ",");
				} else {
					Logger.debug("UpdateChecker", String.format("status %d:null", i2));
				}

				updateInfo = infO;
				switch (i2) {
					case 0:
						// For status 0, manual checks always open the dialog. Automatic checks
						// open it only when c.c returns false.
						if (!manual && c.c(activity, infO)) {
							break;
						}

						Intent intent = new Intent(activity, UpdateDialog.class);
						intent.putExtra("info", infO);
						intent.putExtra("canignore", manual ? false : true);
						activity.startActivity(intent);
						break;

					case 1:
						if (manual) {
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(activity, R.string.already_newest, 0).show();
						}
						break;

					case 2:

						if (manual) {
							Toast.makeText(activity, "没有wifi连接， 只在wifi下更新", 0).show();
						}
						break;

					case 3:
						if (manual) {
							Toast.makeText(activity, "检查更新超时", 0).show();
						}
						break;

				}
			}
		});

		c.a(new a_2() {
			@Override
			public void a(int i) {
				// An empty value never forces an update, and a non-numeric value makes
				// Integer.valueOf throw. With versionCode 12, "12" forces and "11" does not.
				String forceVersion = b_2.b(activity, "force_update_version");
				int versionCode = App.getPackageInfo().versionCode;
				Logger.debug("UpdateChecker", "forceUpdate:" + forceVersion + "," + versionCode);
				// an update is forced when the running version is not newer than the configured one
				boolean force = forceVersion.isEmpty() ? false : (versionCode <= Integer.valueOf(forceVersion) ? true : false);
				// activity must implement CallbackListener. Nothing happens before the first
				// listener has stored updateInfo.
				if (i != 5 && UpdateChecker.updateInfo != null && force) {
					((CallbackListener) activity).onMessage("需要升级新版本才能继续使用！");
					c.a(activity, UpdateChecker.updateInfo);
					c.e(activity, UpdateChecker.updateInfo);
				}
			}
		});
	}
}
