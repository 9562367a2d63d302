package net.bravilix.welook.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bravilix.welook.App;
import net.bravilix.welook.JobTest;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.ui.activity.MainActivity;
import net.bravilix.welook.ui.activity.SplashActivity;
import net.bravilix.welook.ui.activity.WalkThoughActivity;
import net.bravilix.welook.ui.dialogs.PopupMenu_Main;
import net.bravilix.welook.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartAndTopicsJobsTest extends JobTest {

	/** The device reports a fix at (lat, lon). */
	static void setLocation(double lat, double lon) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
	}

	/** Titles of the topic rows the list shows. */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof TopicLite) {
				out.add(((TopicLite) o).getTitle());
			}
		}
		return out;
	}

	static ListView regionList(MainActivity main) {
		return (ListView) main.topicsFragment.getView().findViewById(R.id.ptr_list).findViewById(android.R.id.list);
	}

	@Test
	public void job1_launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertEquals(App.getPackageInfo().versionName, ((TextView) splash.findViewById(R.id.version)).getText().toString());
		waitFor("config from the backend", () -> PreferenceHelper.readString(splash, "global_config").contains("127.0.0.1"));
		assertNull(shadowOf(splash).getNextStartedActivity());
		idleFor(2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}
}
