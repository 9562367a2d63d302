/*
 * Application subclass that keeps itself in a static for process-wide access. In onCreate it sets
 * the log directory, applies a stored server address, then starts build flags, logging, the image
 * displayer, the session and the database. Activities register themselves in a static list in the
 * order they open. The navigation helpers work on a copy of that list, so finishing activities
 * cannot disturb their loops.
 */
package net.bravilix.welook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.witness.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.AppStartup;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.ui.activity.SplashActivity;
import net.bravilix.welook.ui.activity.WalkThoughActivity;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.PreferenceHelper;

/**
 * The application: process-wide context, the stack of live activities, and the start-up of the
 * session, database, server address, image loader and log.
 */
public class App extends Application {

	/** Directories of the app. */
	public static class Paths {
		public String logDir;
	}

	/**
	 * Set in onCreate; getContext and getPackageInfo throw a NullPointerException if called before
	 * that.
	 */
	private static App instance;
	public static Paths paths = new Paths();

	private static final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		paths.logDir = new File(getFilesDir(), "log").getPath();

		// A non-empty stored server_url is passed to ServerConfig.setDebugUrl; an empty or missing
		// one leaves ServerConfig untouched.
		String url = PreferenceHelper.readString(this, "server_url");
		if (!TextUtils.isEmpty(url)) {
			ServerConfig.setDebugUrl(url);
		}
		BuildFlags.init(this);
		// Reads AppSession's log setting before the session's init call below.
		if (AppSession.instance().isLogOn()) {
			Logger.configure(0, 716800, paths.logDir);
		}
		ImageDisplayer.init(this);
		AppSession.instance().init();
		DbHelper.getInstance().createTables();
	}

	public static App getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public static PackageInfo getPackageInfo() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for the running app's own package, so the checked not-found case
			// becomes an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	public static void addActivity(Activity activity) {
		// The list is guarded by its own monitor; add, remove and copy all run inside synchronized
		// blocks.
		synchronized (activities) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
		}
	}

	private static List<Activity> liveActivities() {
		synchronized (activities) {
			// Returns a copy so that callers iterate without holding the lock and without
			// concurrent-modification errors.
			return new ArrayList<Activity>(activities);
		}
	}

	public static void finishActivity(Class<? extends Activity> cls) {
		for (Activity a : liveActivities()) {
			// Matches the exact class, so subclasses of cls are not finished.
			if (a.getClass() == cls) {
				a.finish();
			}
		}
	}

	/** Finishes every activity opened after the newest cls, or opens cls when none is live. */
	public static void backToActivity(Class<? extends Activity> cls) {
		List<Activity> live = liveActivities();
		int i = live.size() - 1;
		// Searches from the newest activity down, so the most recent cls is kept. Example: A, B,
		// A, C with cls A stops at index 2 and finishes only C.
		while (i >= 0 && live.get(i).getClass() != cls) {
			i--;
		}
		// With no live instance, cls is started from the application context, which needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (i < 0) {
			Intent intent = new Intent(getContext(), cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			return;
		}
		for (int j = live.size() - 1; j > i; j--) {
			live.get(j).finish();
		}
	}

	private static void finishAll() {
		for (Activity a : liveActivities()) {
			a.finish();
		}
	}

	public static void exit(Activity activity) {
		// Every registered activity and the caller are finished before the process is killed.
		finishAll();
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** Finishes everything and starts again from the splash screen. */
	public static void restart(Activity activity) {
		finishAll();
		Intent intent = new Intent(activity, SplashActivity.class);
		// CLEAR_TASK with NEW_TASK clears the existing task, so the splash starts a fresh one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * A start that did not pass the splash screen: shows the walkthrough once (its last page
	 * stores "showed_walk_though" and opens MainActivity), else restarts from the splash.
	 */
	public static void handleFirstRun(Activity activity) {
		// Once the walkthrough flag is stored, every later call goes to the splash instead.
		if (PreferenceHelper.readBoolean(activity, "showed_walk_though")) {
			restart(activity);
			return;
		}
		finishAll();
		// The login flag is cleared and start-up runs before the walkthrough opens in a cleared
		// task.
		AppSession.instance().setLoginFlag(false);
		AppStartup.onAppStart(true, activity);
		Intent intent = new Intent(activity, WalkThoughActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
