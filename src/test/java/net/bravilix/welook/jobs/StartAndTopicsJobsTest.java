/*
 * Robolectric tests for start-up (splash and first-run walkthrough), the main screen's tabs and
 * unread dot, the region topic feed with sorting and following, and the region map with its menu,
 * city list, search and saved places. Tests whose @Config names DeviceGeocoder use it as the
 * Geocoder shadow, answering from the PLACES map that place() fills. setLocation grants the
 * location permission and sets a last known GPS fix. feedAt ties these together: it sets the fix,
 * runs AppSession.init again and builds MainActivity, waiting until the feed fragment has a
 * region. openRegionMap, menu and follow then move from screen to screen by building the activity
 * the last one started. Private state is read through field(), and the two @Before methods reset
 * session caches, singletons and the login flag.
 */
package net.bravilix.welook.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.bravilix.welook.App;
import net.bravilix.welook.JobTest;
import net.bravilix.welook.R;
import net.bravilix.welook.config.SortOrder;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.LocationUploadManager;
import net.bravilix.welook.map.MapHelper;
import net.bravilix.welook.map.MapView2;
import net.bravilix.welook.map2.GeoPoint;
import net.bravilix.welook.ui.activity.*;
import net.bravilix.welook.ui.dialogs.CustomDialog;
import net.bravilix.welook.ui.dialogs.LoginDialog;
import net.bravilix.welook.ui.dialogs.PopupMenu_Main;
import net.bravilix.welook.ui.fragment.MapFragment;
import net.bravilix.welook.ui.fragment.TopicListFragment;
import net.bravilix.welook.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartAndTopicsJobsTest extends JobTest {

	/** The device's geocoder: answers from the places a test puts in PLACES (name → address). */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static and shared by both lookups below; keyed by feature name.
		 */
		static final Map<String, Address> PLACES = new HashMap<String, Address>();

		/**
		 * Returns each place whose key appears inside the query, up to max. A query of "Canton
		 * Tower" finds that entry, while "Atlantis" finds nothing and gives an empty list. HashMap
		 * order decides which places fill max when more match.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> out = new ArrayList<Address>();
			for (Map.Entry<String, Address> e : PLACES.entrySet()) {
				if (name.contains(e.getKey()) && out.size() < max) {
					out.add(e.getValue());
				}
			}
			return out;
		}

		/**
		 * Returns each place within 0.01° of the point in both latitude and longitude. A fix at
		 * (39.92, 116.39) therefore finds the Jingshan Park entry put at that point.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			List<Address> out = new ArrayList<Address>();
			for (Address a : PLACES.values()) {
				if (Math.abs(a.getLatitude() - lat) < 0.01 && Math.abs(a.getLongitude() - lon) < 0.01) {
					out.add(a);
				}
			}
			return out;
		}
	}

	static Address place(String name, String line, double lat, double lon) {
		// Registering by feature name replaces any earlier place with the same name.
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lon);
		DeviceGeocoder.PLACES.put(name, a);
		return a;
	}

	/** The device reports a fix at (lat, lon). */
	static void setLocation(double lat, double lon) {
		// The permission is granted before the fix is set. GPS is then enabled and its last known
		// location set, stamped with the current time.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Titles of the topic rows a list shows (each row as the list would draw it). */
	static List<String> titles(View list) {
		// A null adapter gives an empty list, and rows without a tvTitle view, such as headers,
		// are skipped. getView with no view to reuse draws each row fresh.
		List<String> out = new ArrayList<String>();
		android.widget.ListAdapter a = ((ListView) list).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView t = (TextView) a.getView(i, null, (ViewGroup) list).findViewById(R.id.tvTitle);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/**
	 * Walks from the object's class up through its superclasses, so private fields declared on a
	 * parent are found. The first class that declares the name wins; if none does, the test fails.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Builds the activity the app started last (from the given activity). */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** What the swipe gesture ends in: the list's refresh listener runs. */
	static void pullToRefresh(View list) {
		// Calls the SwipeRefreshLayout's refresh listener directly through its private mListener
		// field, instead of playing the swipe as touch events.
		Object swipe = ((net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView) list).getSwipeRefreshLayout();
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
	}

	/** Main screen with the region feed shown for a device at (lat, lon). */
	MainActivity feedAt(double lat, double lon) {
		// The fix is set before the session init and the main screen are built, so it is already
		// there when they start.
		setLocation(lat, lon);
		AppSession.instance().init(); // the start-up headline fetch, now with the backend up
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The feed counts as shown once the inner TopicListFragment's viewBounds is set.
		waitFor("feed region", () -> ((TopicListFragment) field(main.topicsFragment, "topicListFragment")).viewBounds != null);
		return main;
	}

	/** The map screen opened from the feed's map button. */
	SelectRegionActivity openRegionMap(MainActivity main) {
		main.topicsFragment.getView().findViewById(R.id.map).performClick();
		SelectRegionActivity region = follow(main, SelectRegionActivity.class);
		// 600 ms of idling lets the map settle before the caller reads its camera.
		idleFor(600);
		return region;
	}

	static MapView2 camera(Activity a) {
		return ((MapFragment) field(a, "mapFragment")).getMapController();
	}

	/** Opens the map's menu (the "setting" button) and clicks one of its items. */
	static PopupMenu_Main menu(SelectRegionActivity region, int item) {
		region.findViewById(R.id.setting).performClick();
		PopupMenu_Main menu = follow(region, PopupMenu_Main.class);
		// The menu runs as an activity, and tapping an item must finish it. It is returned so the
		// caller can follow any screen it started.
		menu.findViewById(item).performClick();
		assertTrue(menu.isFinishing());
		return menu;
	}

	/** A finger put on the middle of the view and moved by (dx, dy) pixels. */
	static void drag(View v, int dx, int dy) {
		// The finger goes down at the view's centre and events run at 0, 50 and 100 ms. A positive
		// dy moves the finger down, which pickFeedRegionOnMap expects to carry the map north.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	static void assertCamera(MapView2 map, double lat, double lon, double zoom) {
		assertEquals(lat, map.getCenter().getLatitude(), 0.001);
		assertEquals(lon, map.getCenter().getLongitude(), 0.001);
		assertEquals(zoom, map.getBearing(), 0.001);
	}

	/** A place saved on the backend for that user. */
	void savedPlace(long uid, long id, String name, double lat, double lon) {
		// Coordinates are stored as integers scaled by 10^6, so 31.23 becomes about 31230000.
		// Scale and map type are fixed at 12 and 1. The entry is keyed by id, replacing any place
		// with the same id.
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("id", id);
		p.put("uid", uid);
		p.put("fn", name);
		p.put("addr", name + " Road");
		p.put("latE6", (int) (lat * 1e6));
		p.put("lonE6", (int) (lon * 1e6));
		p.put("scale", 12);
		p.put("map_type", 1);
		server.store.places.put(id, p);
	}

	/** Each test starts with no cached topics or places and no location upload, as a new app process does. */
	@Before
	public void newProcess() throws Exception {
		// Clears the cached data and nulls the private positions field and the
		// LocationUploadManager singleton, so neither is carried over from an earlier test.
		AppSession.instance().getDataCache().clear();
		Field places = AppSession.class.getDeclaredField("positions");
		places.setAccessible(true);
		places.set(AppSession.instance(), null);
		Field uploads = LocationUploadManager.class.getDeclaredField("instance");
		uploads.setAccessible(true);
		uploads.set(null, null);
	}

	/** A process started from the splash screen. */
	@Before
	public void startedFromSplash() {
		AppSession.instance().setLoginFlag(false);
	}

	@Test
	public void launchShowsSplashThenMainScreen() throws Exception {
		// Clearing AppStartup's static startCallbacks makes this splash run the start-up steps
		// again.
		Field started = net.bravilix.welook.data.manager.AppStartup.class.getDeclaredField("startCallbacks");
		started.setAccessible(true);
		started.set(null, null); // a new process
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertEquals(App.getPackageInfo().versionName, ((TextView) splash.findViewById(R.id.version)).getText().toString());
		// Start-up fetches the global config, which is awaited in the preferences by its
		// admin_id_list key.
		waitFor("config from the backend", () -> PreferenceHelper.readString(splash, "global_config").contains("\"admin_id_list\":\""));
		// After a further 1900 ms nothing has started; 100 ms more brings MainActivity. By then
		// the splash is finishing and the pager is on its first tab.
		idleFor(1900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idleFor(100);
		MainActivity main = follow(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void walkthroughOnceOnFirstRun() {
		Context app = RuntimeEnvironment.getApplication();
		// With showed_walk_though false, the splash goes on to the walkthrough instead of the main
		// screen.
		PreferenceHelper.writeBoolean(app, "showed_walk_though", false); // a first run
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		idleFor(2000);
		WalkThoughActivity walk = follow(splash, WalkThoughActivity.class);
		ViewPager pager = (ViewPager) walk.findViewById(R.id.pager);
		// The walkthrough has five pages, and back on the first page does not close it.
		assertEquals(5, pager.getAdapter().getCount());
		walk.onBackPressed();
		assertFalse(walk.isFinishing());
		// Jumps to index 4, the last page, without animation. The enter button then saves the flag
		// and starts MainActivity.
		pager.setCurrentItem(4, false);
		idleFor(500);
		walk.findViewById(R.id.btnEnter).performClick();
		assertTrue(PreferenceHelper.readBoolean(app, "showed_walk_though"));
		follow(walk, MainActivity.class);
		assertTrue(walk.isFinishing());

		// With the flag saved, a second launch goes straight to MainActivity.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		idleFor(2000);
		follow(again, MainActivity.class);
	}

	@Test
	public void tabsUnreadDotAndBack() {
		long me = signIn("13800000001", "pw", "Ann");
		long bob = server.addUser("13800000002", "pw", "Bob");
		// Bob is written to the local friend table as a friend before the main screen opens.
		Friend f = new Friend();
		f.setUid(bob);
		f.setNickname("Bob");
		f.setType(Friend.Type.TYPE_FRIEND.value);
		DbHelper.getInstance().insert(f, DbHelper.getInstance().friendTable);
		// An intent marked as coming from a notification opens the main screen on tab index 1.
		Intent fromPush = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", "notification");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, fromPush).setup().get();
		idleFor(300);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.activity_indicator).isSelected());
		int[] tabs = {R.id.map_indicator, R.id.activity_indicator, R.id.messages_indicator, R.id.profile_indicator};
		// Tabs are tapped from last to first. Each tap must move the pager to that tab's index, 3
		// down to 0, and select that tab.
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(i, pager.getCurrentItem());
			assertTrue(main.findViewById(tabs[i]).isSelected());
		}
		View dot = field(main, "newMessageDot"); // the tab bar's dot (the topics tab has one of the same id)
		assertEquals(View.GONE, dot.getVisibility());
		// The push carries a JSON message from Bob's uid to Ann with text "hello"; receiving it
		// must show the tab bar's unread dot.
		server.push("" + me, "{\"f\":" + bob + ",\"t\":0,\"c\":\"hello\"}");
		waitFor("unread dot", () -> dot.getVisibility() == View.VISIBLE);
		// Back on the main screen does not finish it.
		main.onBackPressed();
		assertFalse(main.isFinishing());
	}

	@Test
	public void regionFeedWithHeadlines() {
		long uid = server.addUser("13800000003", "pw", "Lin");
		// Two topics by Lin are added, one near the fix and one in the southern hemisphere. Only
		// the near one, Houhai, should be in the feed.
		server.addTopic(uid, "Houhai", "lake", 39.94, 116.38);
		server.addTopic(uid, "Far away", "sea", -33.8, 151.2);
		MainActivity main = feedAt(39.92, 116.39);
		View list = main.topicsFragment.getView().findViewById(R.id.ptr_list);
		waitFor("feed", () -> !titles(list).isEmpty());
		assertEquals(java.util.Arrays.asList("Houhai"), titles(list));
		// The headline banner is awaited after the feed, and its text view must show "Posting
		// rules".
		waitFor("headline banner", () -> list.findViewById(R.id.bannerPager) != null);
		assertEquals("Posting rules", ((TextView) list.findViewById(R.id.tv)).getText().toString());
	}

	/** A title of a lone "$", the sign stripped from both ends of a title, is shown as it is. */
	@Test
	public void feedShowsLoneDollarTitle() {
		long uid = server.addUser("13800000003", "pw", "Lin");
		server.addTopic(uid, "$", "price", 39.94, 116.38);
		MainActivity main = feedAt(39.92, 116.39);
		View list = main.topicsFragment.getView().findViewById(R.id.ptr_list);
		waitFor("feed", () -> !titles(list).isEmpty());
		assertEquals(java.util.Arrays.asList("$"), titles(list));
	}

	@Test
	public void sortHotOrNewest() {
		long uid = server.addUser("13800000003", "pw", "Lin");
		long old = server.addTopic(uid, "Older but liked", "a", 39.94, 116.38);
		server.addTopic(uid, "Newest", "b", 39.93, 116.38);
		for (int i = 0; i < 5; i++) {
			// Five likes on the older topic, from users 1000 to 1004 in the store's
			// "t:<topic>:<user>" form, make it the hotter of the two.
			server.store.likes.add("t:" + old + ":" + (1000 + i));
		}
		// The session starts sorted by time, so the newer topic comes first.
		AppSession.instance().sortSetting = SortOrder.BY_TIME;
		MainActivity main = feedAt(39.92, 116.39);
		View list = main.topicsFragment.getView().findViewById(R.id.ptr_list);
		waitFor("both", () -> titles(list).size() == 2);
		assertEquals("Newest", titles(list).get(0));
		TextView sort = (TextView) main.findViewById(R.id.sort);
		String before = sort.getText().toString();
		// A tap switches the session to BY_HOT and changes the label, but the list keeps its order
		// until the refresh below.
		sort.performClick();
		assertEquals(SortOrder.BY_HOT, AppSession.instance().sortSetting);
		assertNotEquals(before, sort.getText().toString());
		assertEquals("Newest", titles(list).get(0)); // the list follows on the next refresh
		pullToRefresh(list);
		waitFor("hot first", () -> titles(list).size() == 2 && "Older but liked".equals(titles(list).get(0)));
	}

	@Test
	public void followingFeed() {
		long me = signIn("13800000001", "pw", "Ann");
		long bob = server.addUser("13800000002", "pw", "Bob");
		long eve = server.addUser("13800000004", "pw", "Eve");
		server.addTopic(bob, "Bob's walk", "x", 31.2, 121.5);
		server.addTopic(eve, "Eve's lunch", "y", 31.2, 121.5);
		// A relation entry from Ann to Bob makes Bob's topics, and not Eve's, fill the following
		// feed.
		server.store.rel.computeIfAbsent(me, k -> new HashMap<Long, Integer>()).put(bob, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(300);
		// The following tab moves the topics pager to page 1 and hides the sort control.
		main.findViewById(R.id.following).performClick();
		idleFor(300);
		ViewPager pager = (ViewPager) main.topicsFragment.getView().findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, main.findViewById(R.id.sort).getVisibility());
		// The list is taken from page 1's fragment through the pager's adapter.
		View list = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
				.getItem(1).getView().findViewById(R.id.ptr_list);
		waitFor("followed topics", () -> titles(list).equals(java.util.Arrays.asList("Bob's walk")));
		View dot = main.topicsFragment.getView().findViewById(R.id.new_message_dot);
		// A new topic by Bob after the feed has loaded must light the topics tab's new-topic dot.
		server.addTopic(bob, "Bob's swim", "z", 31.2, 121.5);
		waitFor("new-topic dot", () -> dot.getVisibility() == View.VISIBLE);
	}

	@Test
	@Config(qualifiers = "zh-rCN", shadows = DeviceGeocoder.class)
	public void pickFeedRegionOnMap() {
		long me = signIn("13800000001", "pw", "Ann");
		// The place at the fix lets the reverse lookup name the device's spot Jingshan Park, which
		// the app uploads as the user's location.
		place("Jingshan Park", "Jingshan Front St, Beijing", 39.92, 116.39);
		long uid = server.addUser("13800000003", "pw", "Lin");
		server.addTopic(uid, "Houhai", "lake", 39.94, 116.38);
		server.addTopic(uid, "The Bund", "river", 31.24, 121.49);
		MainActivity main = feedAt(39.92, 116.39);
		View list = main.topicsFragment.getView().findViewById(R.id.ptr_list);
		// The first feed region is wide enough to hold both the Beijing and the Shanghai topic.
		waitFor("both in the wide region", () -> titles(list).size() == 2);
		SelectRegionActivity region = openRegionMap(main);
		MapView2 map = camera(region);
		// The map opens centred near the fix's latitude, 39.92.
		assertEquals(39.92, map.getCenter().getLatitude(), 0.01);
		waitFor("the device's place uploaded", () -> String.valueOf(server.store.users.get(me).get("location")).endsWith(":Jingshan Park"));
		// Three zoom-ins, 400 ms apart, narrow the view before the drag.
		for (int i = 0; i < 3; i++) {
			region.findViewById(R.id.zoom_in).performClick();
			idleFor(400);
		}
		// Dragging 40 px down moves the centre past 40.3° north. Going back then applies the
		// picked view, and the feed narrows to Houhai only.
		drag(region.findViewById(R.id.map_content), 0, 40);
		assertTrue(map.getCenter().getLatitude() > 40.3); // moved north with the finger
		region.findViewById(R.id.back).performClick();
		waitFor("feed of the picked region", () -> titles(list).equals(java.util.Arrays.asList("Houhai")));
		// After a further second of idling, the map screen has finished.
		idleFor(1000);
		assertTrue(region.isFinishing());
	}

	@Test
	public void jumpToCity() {
		SelectRegionActivity region = openRegionMap(feedAt(39.92, 116.39));
		// The city_list item starts CityListActivity, which is built from what the menu started.
		CityListActivity cities = follow(menu(region, R.id.city_list), CityListActivity.class);
		TableLayout provinces = (TableLayout) cities.findViewById(R.id.province_list);
		// The third cell of the first province row is Guangdong; tapping it fills the city grid.
		TextView guangdong = (TextView) ((TableRow) provinces.getChildAt(0)).getChildAt(2).findViewById(R.id.text);
		assertEquals("Guangdong", guangdong.getText().toString());
		((TableRow) provinces.getChildAt(0)).getChildAt(2).performClick();
		idleFor(1000);
		ViewGroup grid = (ViewGroup) cities.findViewById(R.id.city_list);
		// Guangdong's grid has five cells, the second being Shenzhen. Tapping it closes the list
		// and moves the region map to (22.54, 114.06), with 9 as the third value.
		assertEquals(5, grid.getChildCount());
		View shenzhen = grid.getChildAt(1);
		assertEquals(View.VISIBLE, shenzhen.getVisibility());
		assertEquals("Shenzhen", ((TextView) shenzhen.findViewById(R.id.text)).getText().toString());
		shenzhen.performClick();
		assertTrue(cities.isFinishing());
		idleFor(500);
		assertCamera(camera(region), 22.54, 114.06, 9);
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void searchPlace() {
		// The search finds the tower because DeviceGeocoder's name lookup finds "Canton Tower"
		// inside the query.
		place("Canton Tower", "Yuejiang West Rd, Guangzhou", 23.106, 113.324);
		SelectRegionActivity region = openRegionMap(feedAt(39.92, 116.39));
		menu(region, R.id.search_loc);
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.province)).setText("Guangdong");
		((EditText) search.findViewById(R.id.position)).setText("Canton Tower");
		search.findViewById(R.id.search).performClick();
		// The search dialog closes once results are in. The results appear in a CustomDialog
		// activity with one row.
		waitFor("results", () -> !search.isShowing());
		CustomDialog results = follow(region, CustomDialog.class);
		ListView rows = (ListView) results.findViewById(R.id.content_list);
		assertEquals(1, rows.getAdapter().getCount());
		// Picking the row moves the camera to the place's point, with 14 as the third value.
		shadowOf(rows).performItemClick(0);
		idleFor(500);
		assertCamera(camera(region), 23.106, 113.324, 14);
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void saveCurrentSpot() {
		long me = signIn("13800000001", "pw", "Ann");
		place("Jingshan Park", "Jingshan Front St, Beijing", 39.92, 116.39);
		SelectRegionActivity region = openRegionMap(feedAt(39.92, 116.39));
		menu(region, R.id.save_loc);
		Dialog save = ShadowDialog.getLatestDialog();
		View saveButton = save.findViewById(R.id.save);
		// The save button stays disabled until the spot's address has been looked up. The title
		// then shows the address line of the place at the fix.
		waitFor("address of the spot", () -> saveButton.isEnabled());
		assertEquals("Jingshan Front St, Beijing", ((TextView) save.findViewById(R.id.title_text)).getText().toString());
		((EditText) save.findViewById(R.id.position_edit)).setText("Home");
		saveButton.performClick();
		waitFor("saved", () -> !save.isShowing());
		// The first stored place is read as the new one. Its latE6 must be 39.92 × 10^6 within 1,
		// allowing for rounding.
		Map<String, Object> saved = server.store.places.values().iterator().next();
		assertEquals("Home", saved.get("fn"));
		assertEquals(me, ((Number) saved.get("uid")).longValue());
		assertEquals(39920000, ((Number) saved.get("latE6")).intValue(), 1);
		waitFor("the device's place uploaded", () -> String.valueOf(server.store.users.get(me).get("location")).endsWith(":Jingshan Park"));
		LocationManager lm = (LocationManager) region.getSystemService(Context.LOCATION_SERVICE);
		// Once the map has a fix it removes its location listener.
		assertTrue("the map stops taking fixes once it has one", shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/** A map screen closed before a fix arrives stops asking for one. */
	@Test
	public void regionMapClosedBeforeAFixStopsLocating() {
		MainActivity main = feedAt(39.92, 116.39);
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// Clearing the last known location leaves the map with no fix, so it keeps listening.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		main.topicsFragment.getView().findViewById(R.id.map).performClick();
		ActivityController<SelectRegionActivity> region = Robolectric.buildActivity(SelectRegionActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		idleFor(600);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// Pausing, stopping and destroying the map screen must leave no location listener.
		region.pause().stop().destroy();
		assertTrue("the closed map stops taking fixes", shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	@Config(qualifiers = "zh-rCN", shadows = DeviceGeocoder.class)
	public void savedLocations() {
		long me = signIn("13800000001", "pw", "Ann");
		// Two places are on the backend before the map opens. With Home saved first in the same
		// session, the list shows three.
		savedPlace(me, 901, "Office", 31.23, 121.47);
		savedPlace(me, 902, "Gym", 22.54, 114.06);
		place("Jingshan Park", "Jingshan Front St, Beijing", 39.92, 116.39);
		SelectRegionActivity region = openRegionMap(feedAt(39.92, 116.39));
		menu(region, R.id.save_loc); // a spot saved first, in the same session
		Dialog save = ShadowDialog.getLatestDialog();
		waitFor("address of the spot", () -> save.findViewById(R.id.save).isEnabled());
		((EditText) save.findViewById(R.id.position_edit)).setText("Home");
		save.findViewById(R.id.save).performClick();
		waitFor("saved", () -> !save.isShowing());
		SavedLocationActivity saved = follow(menu(region, R.id.my_loc), SavedLocationActivity.class);
		ListView list = (ListView) saved.findViewById(R.id.ptr_list);
		// getChildCount counts the rows laid out. Gym must come first, and after it is deleted,
		// Office must come first.
		waitFor("listed", () -> list.getChildCount() == 3);
		assertEquals("Gym", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		CustomDialog confirm = follow(saved, CustomDialog.class);
		confirm.findViewById(R.id.positive).performClick();
		// Deleting asks for confirmation. Afterwards the list and the backend each hold two
		// places.
		waitFor("deleted", () -> list.getChildCount() == 2 && server.store.places.size() == 2);
		View office = list.getChildAt(0);
		assertEquals("Office", ((TextView) office.findViewById(R.id.name)).getText().toString());
		// Picking Office closes the list and centres the region map on its latitude, 31.23.
		shadowOf(list).performItemClick(0);
		assertTrue(saved.isFinishing());
		idleFor(500);
		assertEquals(31.23, camera(region).getCenter().getLatitude(), 0.001);
	}

	@Test
	public void topicOnMap() {
		signIn("13800000001", "pw", "Ann");
		long uid = server.addUser("13800000003", "pw", "Lin");
		long tid = server.addTopic(uid, "Houhai", "lake", 39.94, 116.38);
		ViewTopicActivity topic = Robolectric.buildActivity(ViewTopicActivity.class,
				new Intent().putExtra("tid", tid)).setup().get();
		// The address icon is awaited because it is looked up only once the topic has loaded.
		waitFor("topic shown", () -> topic.findViewById(R.id.address_icon) != null);
		topic.findViewById(R.id.address_icon).performClick();
		Intent open = shadowOf(topic).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<MapActivity> shown = Robolectric.buildActivity(MapActivity.class, open).setup();
		idleFor(500);
		// The topic's map must centre on its point, with the map's maximum zoom as the third
		// value.
		assertCamera(camera(shown.get()), 39.94, 116.38, camera(shown.get()).getMaxZoom());
		// Switching to night mode recreates the activity through the controller. The new map must
		// stay open and keep the same camera.
		Configuration night = new Configuration(shown.get().getResources().getConfiguration());
		night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
		MapActivity map = shown.configurationChange(night).get(); // the screen is made again
		idleFor(500);
		assertFalse(map.isFinishing());
		assertCamera(camera(map), 39.94, 116.38, camera(map).getMaxZoom());
	}

	/** Without a location fix the feed shows the China region after 15 s. */
	@Test
	public void feedFallsBackToChinaWithoutFix() {
		long uid = server.addUser("13800000003", "pw", "Lin");
		server.addTopic(uid, "The Bund", "river", 31.24, 121.49);
		server.addTopic(uid, "Far away", "sea", -33.8, 151.2);
		// No fix is set in this test, so the feed has no region from the device.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(300);
		View list = main.topicsFragment.getView().findViewById(R.id.ptr_list);
		// After 300 + 13700 = 14000 ms the feed is still empty. 1500 ms more passes the 15 s mark,
		// and the China feed then shows only the Shanghai topic.
		idleFor(13700);
		assertTrue(titles(list).isEmpty());
		idleFor(1500);
		waitFor("China feed", () -> titles(list).equals(java.util.Arrays.asList("The Bund")));
	}

	/** Guests are sent to sign in to save or list places; an empty or unknown search only tells so. */
	@Test
	@Config(qualifiers = "zh-rCN", shadows = DeviceGeocoder.class)
	public void mapMenuRules() {
		// No one signs in here, and the region map's camera must be a MapHelper.
		SelectRegionActivity region = openRegionMap(feedAt(39.92, 116.39));
		assertTrue(camera(region) instanceof MapHelper);
		// For a guest, saving or listing places shows a LoginDialog and starts no screen.
		for (int item : new int[] {R.id.save_loc, R.id.my_loc}) {
			menu(region, item);
			assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
			ShadowDialog.getLatestDialog().dismiss();
			assertNull(shadowOf(region).getNextStartedActivity());
		}
		menu(region, R.id.search_loc);
		Dialog search = ShadowDialog.getLatestDialog();
		// An empty search shows province_address_empty and keeps the dialog open.
		search.findViewById(R.id.search).performClick();
		assertEquals(region.getString(R.string.province_address_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(search.isShowing());
		((EditText) search.findViewById(R.id.position)).setText("Atlantis");
		// With only a position typed the search still runs. "Atlantis" matches no place, so the
		// empty-result toast shows.
		search.findViewById(R.id.search).performClick();
		waitFor("nothing found", () -> region.getString(R.string.search_result_empty).equals(ShadowToast.getTextOfLatestToast()));
	}
}
