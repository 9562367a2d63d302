package net.bravilix.welook.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import net.bravilix.welook.App;
import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.AppStartup;

/**
 * Launch screen. It shows the app version, runs the startup check and opens MainActivity (the
 * walkthrough on first run) after splashDelay.
 */
public class SplashActivity extends Activity {

	TextView versionText;

	private final static long splashDelay;

	static {
		if (BuildFlags.isDebugBuild()) {
		}
		// 2000 ms in every build.
		splashDelay = 2000L;
	}

	private void onPrepare() {
		
	}

	/**
	 * Back is ignored, so the splash cannot be left before MainActivity opens.
	 */
	@Override
	public void onBackPressed() {

	}

	public void checkUpdate() {
		AppStartup.onAppStart(true, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The login flag is reset on every splash start, before super.onCreate.
		AppSession.instance().setLoginFlag(false);
		super.onCreate(savedInstanceState);
		// A second launcher start on top of a running task just closes the splash.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}

		}
		// The startup check runs before the layout is set.
		checkUpdate();
		setContentView(R.layout.activity_splash);
		versionText = (TextView) this.findViewById(R.id.version);
		versionText.setText(App.getPackageInfo().versionName);
		onPrepare();
		new Handler().postDelayed(new SplashNextScreenTask(this), splashDelay);
	}

}
