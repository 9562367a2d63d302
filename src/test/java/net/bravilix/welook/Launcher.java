package net.bravilix.welook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import welook.server.StandInServer;

import net.bravilix.welook.ui.activity.MainActivity;
import net.bravilix.welook.ui.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B test -Dtest=Launcher): starts the stand-in backend, launches the app as
 * the launcher does, follows the splash to the main screen and saves a screenshot of each tab under
 * target/screens/.
 */
@RunWith(WeLookRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
	/**
	 * TABS and NAMES are parallel: tab i is saved as tab{i}_{NAMES[i]}, and its index must equal
	 * the pager page that the click selects.
	 */
	static final int[] TABS = {R.id.map_indicator, R.id.activity_indicator, R.id.messages_indicator, R.id.profile_indicator};
	static final String[] NAMES = {"topics", "activities", "messages", "me"};

	static StandInServer server;

	/** The backend is up before the app process starts, as on a device. */
	@BeforeClass
	public static void startBackend() {
		// Stopping first clears any backend that an earlier test class in the same JVM left
		// running.
		StandInServer.stop();
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopBackend() {
		StandInServer.stop();
	}

	@Test
	public void start() throws Exception {
		// some topics near the device, which reports a fix in Beijing
		long uid = server.addUser("13900000000", "secret", "Lin");
		// Both topics lie within 0.02 degrees of latitude and longitude of the fix set below.
		server.addTopic(uid, "Sunset over Houhai", "the lake at dusk", 39.94, 116.38);
		server.addTopic(uid, "Snow in the Forbidden City", "quiet morning", 39.916, 116.397);
		Context app = RuntimeEnvironment.getApplication();
		// The permission is granted and the GPS provider enabled with a last-known fix, so the app
		// finds this fix when it asks for the last known GPS location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.92);
		fix.setLongitude(116.39);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		// what the home screen starts: the manifest's MAIN/LAUNCHER activity
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the manifest's launcher entry is the splash screen, so the test starts where
		// a device would.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes it visible.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		save(splash.getWindow().getDecorView(), "splash");
		// Two seconds of main-looper time pass, which the next assertion requires to be enough for
		// the splash to start its next activity.
		JobTest.idleFor(2000);
		// Robolectric records started activities rather than launching them, so the main screen is
		// built from the recorded intent.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		View topics = main.topicsFragment.getView().findViewById(R.id.ptr_list);
		// Waits until a topic row and the headline banner exist in the list, meaning the backend's
		// data has arrived and been bound.
		JobTest.waitFor("topics and headlines from the backend", () -> topics.findViewById(R.id.tvTitle) != null && topics.findViewById(R.id.bannerPager) != null);
		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TABS[i]).performClick();
			// 1.5 s of looper time lets the page change settle before the pager's position is
			// checked.
			JobTest.idleFor(1500);
			assertEquals(i, pager.getCurrentItem());
			save(main.getWindow().getDecorView(), "tab" + i + "_" + NAMES[i]);
		}
	}

	/** Draws the view into a bitmap and writes target/screens/NAME.png. */
	static void save(View decor, String name) throws Exception {
		// Measures and lays out the decor at its current size so that it draws with those exact
		// bounds.
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
		// ARGB_8888 keeps full colour and alpha for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// mkdirs creates target/screens on first use, relative to the working directory.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
