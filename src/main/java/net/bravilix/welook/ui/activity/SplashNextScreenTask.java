package net.bravilix.welook.ui.activity;

import android.content.Intent;

import net.bravilix.welook.util.PreferenceHelper;
import net.bravilix.welook.util.UpdateChecker;

/**
 * Opens MainActivity (WalkThoughActivity until the walkthrough was shown), then finishes the splash
 * so back does not return here. The update check runs afterwards with false.
 */
class SplashNextScreenTask implements Runnable {
	
	final SplashActivity activity;

	SplashNextScreenTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, PreferenceHelper.readBoolean(activity, "showed_walk_though")
				? MainActivity.class : WalkThoughActivity.class);
		activity.startActivity(intent);
		activity.finish();

		UpdateChecker.checkUpdate(activity, false);
	}

}
