package net.bravilix.welook;

import android.preference.PreferenceManager;

/**
 * The app as tests start it: its server_url setting points at the stand-in backend on this machine,
 * and the walkthrough was shown (the walkthrough test starts without it).
 */
public class TestApp extends App {
	@Override
	public void onCreate() {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("server_url", "127.0.0.1").putBoolean("showed_walk_though", true).commit();
		super.onCreate();
	}
}
