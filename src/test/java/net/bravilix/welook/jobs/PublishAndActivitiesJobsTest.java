/*
 * Runs publishing and activity flows end to end: a topic composed with two photos picked through
 * the app's album screens and a place from the map, the activities tab and an activity page, the
 * joining rules, and refusals to publish. A Geocoder shadow and the Media content provider answer
 * location names and image queries from fixed data. putPhotos writes real JPEG files for the
 * provider to list, and placeDevice gives the location manager a last known fix. Screens are
 * opened from the intents the app starts, through started, and results are passed back by hand
 * through handBack. await advances the clock on every poll.
 */
package net.bravilix.welook.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import image.AlbumListActivity;
import image.PhotoListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.bravilix.welook.JobTest;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.LoginHandler;
import net.bravilix.welook.data.manager.AccountType;
import net.bravilix.welook.data.message.LoginTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LoginRequest;
import net.bravilix.welook.protocol.bean.LoginResponse;
import net.bravilix.welook.ui.activity.ActivityActivity;
import net.bravilix.welook.ui.activity.accounts.BindPhoneActivity;
import net.bravilix.welook.ui.activity.MainActivity;
import net.bravilix.welook.ui.activity.NewTopicActivity;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.dialogs.CustomDialog;
import net.bravilix.welook.ui.dialogs.InputDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Publishing a topic with photos from the album picker, and activities. The
 * maps name the picked place through the device's geocoder: Google's (MapController) on the
 * default locale, the app's own (MapHelper) on a Chinese one.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = PublishAndActivitiesJobsTest.PlaceGeocoder.class)
public class PublishAndActivitiesJobsTest extends JobTest {
	/**
	 * Coordinates of the device's fix; the publish test checks the stored topic against them
	 * scaled by 1e6.
	 */
	static final double LAT = 39.95, LON = 116.40;

	/** The device's geocoder: names every place "Drum Tower, Dongcheng". */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		@Implementation
		protected static boolean isPresent() { return true; }

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.CHINA);
			a.setFeatureName("Drum Tower");
			a.setSubLocality("Dongcheng");
			a.setAddressLine(0, "Dongcheng, Beijing");
			a.setLatitude(lat);
			a.setLongitude(lon);
			return Collections.singletonList(a);
		}
	}

	/** The device's media store: the image files put in it, one bucket per folder. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so the files putPhotos adds are seen by the provider instance Robolectric
		 * builds; putPhotos clears the list before adding.
		 */
		static final List<File> files = new ArrayList<File>();

		@Override public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) return c;
			for (int i = 0; i < files.size(); i++) {
				// An item URI matches only the file whose list index plus one equals its id; for
				// example id 2 gives the file at index 1.
				if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && ContentUris.parseId(uri) != i + 1) continue;
				// The bucket id is the hash of the parent folder's path as a string, so all files
				// in one folder share one bucket.
				String bucket = String.valueOf(files.get(i).getParent().hashCode());
				// Any non-null selection is treated as a bucket filter with args[0] as the bucket
				// id, and the selection text itself is not read.
				if (sel != null && !bucket.equals(args[0])) continue;
				Object[] row = new Object[cols.length];
				for (int k = 0; k < cols.length; k++) {
					String col = cols[k];
					// Only _ID, DATA, BUCKET_ID and BUCKET_DISPLAY_NAME get real values; every
					// other requested column gets 0.
					row[k] = col.equals(MediaStore.Images.Media._ID) ? (Object) (i + 1L)
							: col.equals(MediaStore.Images.Media.DATA) ? files.get(i).getPath()
							: col.equals(MediaStore.Images.Media.BUCKET_ID) ? bucket
							: col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? files.get(i).getParentFile().getName() : 0;
				}
				c.addRow(row);
			}
			return c;
		}

		/**
		 * Read-only: inserts, deletes and updates change nothing.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Two photos taken with the camera, in the device's media store. */
	private static void putPhotos() throws Exception {
		// Both files go in one DCIM/Camera folder under the app's external files directory, giving
		// a single album.
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
		dir.mkdirs();
		Media.files.clear();
		for (int i = 0; i < 2; i++) {
			// Widths of 640 and 800 pixels, and colours 0x2200 apart, make the two images differ.
			Bitmap b = Bitmap.createBitmap(640 + 160 * i, 480, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xff3366cc + i * 0x2200);
			File f = new File(dir, "IMG_" + i + ".jpg");
			// try-with-resources closes the stream, so the JPEG is fully written before the
			// provider lists it.
			try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, out); }
			Media.files.add(f);
		}
		// Registers the provider under the media authority, so content resolver queries for images
		// reach Media.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
	}

	/** The device knows where it is. */
	private static void placeDevice() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		// Location permissions are granted before the fix is set, so the app's permission checks
		// pass when it asks for the location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(LAT);
		l.setLongitude(LON);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The screen of this type started last (the app's started intents, oldest skipped). */
	private static Intent started(Class<?> type) {
		Intent found = null;
		// Drains every intent the application started and keeps the last one of the given type.
		// Because the queue is emptied, a second call for the same screen fails unless that screen
		// was started again.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found = i;
		assertNotNull("nothing started " + type.getSimpleName(), found);
		return found;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Unlike the helper in MessagesJobsTest, these activities are not tracked or destroyed
		// after the test.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a row of a list as a user would. */
	private static void tapRow(AdapterView<?> list, int pos) {
		// Builds the row through the adapter with no convertView and hands it to performItemClick,
		// which calls the item click listener with the position and id, as a tap would.
		View row = list.getAdapter().getView(pos, null, (ViewGroup) list);
		list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
	}

	private static String rowText(ListView list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first ListView under v, or null when there is none.
	 */
	private static ListView firstList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = firstList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	/** Passes a finished screen's result back to the screen that started it. */
	private static void handBack(Activity from, Activity to, Intent req) {
		// The result code and intent come from the finished screen's setResult; req must be the
		// intent that started it, so the receiving screen matches its request.
		shadowOf(to).receiveResult(req, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Waits as a user does: the clock moves on while the app works. */
	private static void await(String what, java.util.concurrent.Callable<Boolean> condition) {
		// Each poll advances the clock by 100 ms before checking, so delayed and timed work can
		// run between checks.
		waitFor(what, () -> {
			idleFor(100);
			return condition.call();
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void publishTopicWithTwoAlbumPhotosReachesBackendAndFeed() throws Exception {
		ShadowChoreographer.setPaused(true); // frames (the loading spinner) only as the clock moves
		putPhotos();
		placeDevice();
		long uid = signIn("13800000022", "secret22", "Pat");
		// Opened with no intent, after the sign-in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.findViewById(R.id.new_topic_indicator).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The new-topic indicator shows a dialog, and row 1 of its list starts the compose screen.
		tapRow(firstList(menu.getWindow().getDecorView()), 1);
		NewTopicActivity compose = open(NewTopicActivity.class, started(NewTopicActivity.class));

		// the grid's add tile → the app's own album picker → two photos
		((ViewGroup) compose.findViewById(R.id.grid)).getChildAt(0).findViewById(R.id.iv).performClick();
		// CustomDialog is an activity here, opened from the intent the add tile started; row 2 of
		// its list chooses the album.
		CustomDialog choice = open(CustomDialog.class, started(CustomDialog.class));
		tapRow((ListView) choice.findViewById(R.id.content_list), 2);
		Intent toAlbums = started(AlbumListActivity.class);
		AlbumListActivity albums = open(AlbumListActivity.class, toAlbums);
		AdapterView<?> albumGrid = albums.findViewById(R.id.grid);
		// One album, since both photos share a folder and so a bucket.
		await("albums", () -> albumGrid.getAdapter().getCount() == 1);
		tapRow(albumGrid, 0);
		Intent toPhotos = started(PhotoListActivity.class);
		PhotoListActivity photos = open(PhotoListActivity.class, toPhotos);
		AdapterView<?> photoGrid = photos.findViewById(R.id.grid);
		await("photos", () -> photoGrid.getAdapter().getCount() == 2);
		// Tapping each tile's image selects it, giving the 2 shown on the done button.
		for (int i = 0; i < 2; i++)
			photoGrid.getAdapter().getView(i, null, (ViewGroup) photoGrid).findViewById(R.id.iv).performClick();
		ViewGroup screen = (ViewGroup) photoGrid.getParent();
		// The done button is the last child of the screen that holds the grid.
		TextView done = (TextView) screen.getChildAt(screen.getChildCount() - 1); // "Selected 2/9" is the done button
		assertEquals(R.id.selected, done.getId());
		assertTrue(done.getText().toString(), done.getText().toString().contains("2/"));
		done.performClick();
		assertTrue(photos.isFinishing());
		// Results flow back in reverse: photos to albums, then albums to compose, each with the
		// intent that started it.
		handBack(photos, albums, toPhotos);
		handBack(albums, compose, toAlbums);
		// Three tiles: the two photos plus the add tile.
		assertEquals(3, ((ViewGroup) compose.findViewById(R.id.grid)).getChildCount());

		// text, the place found on the map, a tap on the map a little north of it, send
		((TextView) compose.findViewById(R.id.topic_content)).setText("Snow on the Drum Tower");
		TextView place = compose.findViewById(R.id.my_location_text);
		// The place text fills in from the geocoder shadow, whose sub-locality is Dongcheng.
		await("place", () -> place.getText().toString().contains("Dongcheng"));
		compose.findViewById(R.id.address).performClick();
		// Half a second for the map to open and lay out before touches are sent.
		idleFor(500);
		View map = compose.findViewById(R.id.map_content);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, map.getWidth() / 2f, map.getHeight() / 4f, 0));
		compose.findViewById(R.id.send).performClick();
		await("published", compose::isFinishing);

		// The new topic's id comes back in the compose screen's result intent.
		long tid = shadowOf(compose).getResultIntent().getLongExtra("tid", 0);
		Map<String, Object> topic = server.topic(tid);
		assertEquals("Snow on the Drum Tower", topic.get("title"));
		assertEquals(uid, ((Number) topic.get("userid")).longValue());
		// Latitude is stored in millionths of a degree. The tap north of centre must raise it by
		// more than 10 above 39.95 × 1e6 = 39950000, while longitude stays within 2 of 116400000.
		assertTrue(((Number) topic.get("latE6")).doubleValue() > LAT * 1e6 + 10);
		assertEquals(LON * 1e6, ((Number) topic.get("lonE6")).doubleValue(), 2);
		// The location joins the feature name and the sub-locality with a middle dot.
		assertEquals("Drum Tower · Dongcheng", topic.get("location"));
		// the second photo follows the topic (topic/img); both files reached the upload host
		Map<String, Object> content = server.store.contents.get(((List<Long>) topic.get("cids")).get(0));
		List<Map<String, Object>> imgs = (List<Map<String, Object>>) content.get("imgs");
		// The second photo is attached after the topic exists, so its entry can appear later.
		await("second photo", () -> imgs.size() == 2);
		for (Map<String, Object> img : imgs) {
			String path = (String) img.get("path");
			// Each image path starts with the upload host, and the server holds a file under the
			// rest of the path.
			assertTrue(path, path.startsWith("http://uploads.example/"));
			assertNotNull(path, server.file(path.substring("http://uploads.example/".length())));
		}

		// the feed, opened again at this place, shows it
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A new main screen loads the feed again, and shows searches every list under its window.
		await("feed", () -> shows(again.getWindow().getDecorView(), "Snow on the Drum Tower"));
	}

	/** Whether a list row under v shows this title. */
	private static boolean shows(View v, String title) {
		// Checks rows built through the adapter rather than rows on screen, so titles beyond the
		// visible area still count.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			ListView l = (ListView) v;
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				TextView t = l.getAdapter().getView(i, null, l).findViewById(R.id.tvTitle);
				if (t != null && t.getText().toString().equals(title)) return true;
			}
		}
		// Recurses into the children whether or not v matched as a list.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), title)) return true;
		return false;
	}

	/** The activities tab of a main screen, once the backend's list has arrived. */
	private static ListView activitiesTab(MainActivity main) {
		// Switches to the activities tab, then waits until the fragment has a view and a non-empty
		// list.
		main.findViewById(R.id.activity_indicator).performClick();
		waitFor("activities", () -> main.activityFragment.getView() != null
				&& ((ListView) main.activityFragment.getView().findViewById(R.id.ptr_list)).getAdapter().getCount() > 0);
		return main.activityFragment.getView().findViewById(R.id.ptr_list);
	}

	private static ActivityActivity openActivity(MainActivity main, ListView list, String title) {
		// Taps every row with a matching title; with duplicate titles, started returns the last
		// screen started.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (rowText(list, i, R.id.title).equals(title)) tapRow(list, i);
		return open(ActivityActivity.class, started(ActivityActivity.class));
	}

	/**
	 * Looks up the activity id by title among the server's seeded activities; an unknown title
	 * fails the test.
	 */
	private long aid(String title) {
		for (Map<String, Object> a : server.store.activities)
			if (a.get("title").equals(title)) return ((Number) a.get("aid")).longValue();
		throw new AssertionError(title);
	}

	@Test
	public void activitiesTabListsBackendActivitiesAndPageShowsItsTopics() {
		long owner = server.addUser("13800000025", "secret25", "Lee");
		// The topic is tied to the activity by setting aid directly in the server's store.
		long tid = server.addTopic(owner, "Red maples", "", 39.9, 116.3);
		server.store.topics.get(tid).put("aid", aid("Autumn colours"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		ListView list = activitiesTab(main);
		// "Night skyline" is only visible inside its area, and the device has no place yet
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Autumn colours", rowText(list, 0, R.id.title));
		assertEquals("Street food map", rowText(list, 1, R.id.title));

		ActivityActivity page = openActivity(main, list, "Autumn colours");
		waitFor("description page", () -> page.findViewById(R.id.web_view) != null);
		android.webkit.WebView desc = page.findViewById(R.id.web_view);
		// The description page loads the server's page for this activity's aid.
		assertEquals("http://127.0.0.1:81/m/activity/" + aid("Autumn colours"), shadowOf(desc).getLastLoadedUrl());
		page.findViewById(R.id.indicator_topics).performClick();
		// The topics tab fills in after the click, so the wait polls the first list under the
		// page's window.
		waitFor("activity topics", () -> firstList(page.getWindow().getDecorView()) != null
				&& firstList(page.getWindow().getDecorView()).getAdapter().getCount() == 1);
		ListView topics = firstList(page.getWindow().getDecorView());
		signIn("13800000026", "secret26", "Ros");
		topics.getAdapter().getView(0, null, topics).findViewById(R.id.topic1).performClick();
		assertEquals(tid, started(ViewTopicActivity.class).getLongExtra("tid", 0));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void joiningFollowsStateAreaAndPhoneRules() throws Exception {
		ShadowChoreographer.setPaused(true);
		putPhotos();
		placeDevice();
		// Sets bits 4 and 0x10 in every activity's attr and keeps its other bits.
		for (Map<String, Object> a : server.store.activities) a.put("attr", ((Number) a.get("attr")).intValue() | 4 | 0x10);
		server.store.activities.get(0).put("post_mode", 100); // "Autumn colours" takes videos
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This test treats non-null contactSettings as the point at which the device's place has
		// loaded.
		await("device place", () -> AppSession.instance().contactSettings != null);
		ListView list = activitiesTab(main);
		assertEquals(View.GONE, openActivity(main, list, "Street food map").findViewById(R.id.join).getVisibility()); // state 2
		ActivityActivity page = openActivity(main, list, "Autumn colours");
		View join = page.findViewById(R.id.join);
		assertEquals(View.VISIBLE, join.getVisibility()); // state 1, the device inside its area

		join.performClick(); // a guest is asked to sign in
		// No screen starts for a guest, only a dialog; it is dismissed so that later dialog checks
		// see the next one.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// signed in without a phone number: this activity asks to bind one first
		long uid = server.addUser("13800000027", "secret27", "Kim");
		// Without a mobile number the user signs in by username, with the account type set below.
		server.store.users.get(uid).remove("mobile");
		server.store.users.get(uid).put("username", "kim27");
		LoginRequest req = new LoginRequest();
		req.setAccount("kim27");
		req.setPassword("secret27");
		req.setType(AccountType.WITNESS_NUMBER.value);
		// startOrMerge with a LoginHandler signs in through the app's own login path instead of
		// the JobTest helper.
		new LoginTask(ServerConfig.getUrlLogin(), req, LoginResponse.class, new LoginHandler()).startOrMerge();
		waitFor("sign-in", () -> AppSession.instance().isLoggedIn());
		join.performClick();
		// The dialog's btn2 leads on to phone binding.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		started(BindPhoneActivity.class);

		// with a phone number: the new-topic screen for this activity
		long sam = signIn("13800000028", "secret28", "Sam");
		// Waits for the session to carry the new uid before joining.
		waitFor("Sam signed in", () -> AppSession.instance().getUid() == sam);
		join.performClick();
		Intent intent = started(NewTopicActivity.class);
		// The join intent carries the activity's id as the aid extra.
		assertEquals(aid("Autumn colours"), intent.getLongExtra("aid", 0));
		NewTopicActivity compose = open(NewTopicActivity.class, intent);
		assertTrue(((TextView) compose.findViewById(R.id.title_text)).getText().toString().contains("[photo...]"));

		// a video (the site's embed code pasted), and the topic lands in the activity's topics tab
		compose.findViewById(R.id.btnAddVideo).performClick();
		InputDialog video = (InputDialog) ShadowDialog.getLatestDialog();
		// The pasted text contains an embed tag, and the dialog's btn2 confirms it.
		video.getEditText().setText("通用代码: <embed src=\"http://player.youku.com/player.php/sid/XMTI2NTA0OTcwMA==/v.swf\">");
		video.findViewById(R.id.btn2).performClick();
		((TextView) compose.findViewById(R.id.topic_content)).setText("Ginkgo lane");
		TextView place = compose.findViewById(R.id.my_location_text);
		await("place", () -> place.getText().toString().contains("Dongcheng"));
		compose.findViewById(R.id.send).performClick();
		await("published", compose::isFinishing);
		long tid = shadowOf(compose).getResultIntent().getLongExtra("tid", 0);
		// The server stored the activity's aid and its post_mode of 100 on the new topic.
		assertEquals(aid("Autumn colours"), ((Number) server.topic(tid).get("aid")).longValue());
		assertEquals(100, ((Number) server.topic(tid).get("post_mode")).intValue());
		// After publishing, the page's topics tab lists the new topic and is the selected tab.
		await("its topics tab", () -> firstList(page.getWindow().getDecorView()) != null
				&& firstList(page.getWindow().getDecorView()).getAdapter().getCount() == 1);
		assertTrue(page.findViewById(R.id.indicator_topics).isSelected());
	}

	@Test
	public void publishingIsRefusedToBannedUsersAndWithoutTextOrPhoto() {
		long uid = server.addUser("13800000029", "secret29", "Max");
		// Status 1 is set on the server's user record before signing in, so the session is built
		// from that record.
		server.store.users.get(uid).put("status", 1);
		signIn("13800000029", "secret29", "Max");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.new_topic_indicator).performClick();
		// For this user the indicator shows a toast and no dialog.
		assertEquals(main.getString(R.string.you_have_been_forbidden_temp), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// Opened straight from an intent of type TYPE_PHOTO, so the checks below run without going
		// through the menu.
		NewTopicActivity compose = open(NewTopicActivity.class, new Intent().putExtra("type", NewTopicActivity.TYPE_PHOTO));
		compose.findViewById(R.id.send).performClick();
		// The first refusal is for empty text; the second, with text but no photo, asks for an
		// image, and the screen stays open.
		assertEquals(compose.getString(R.string.please_input_topic_cotent), ShadowToast.getTextOfLatestToast());
		((TextView) compose.findViewById(R.id.topic_content)).setText("Only words");
		compose.findViewById(R.id.send).performClick();
		assertEquals(compose.getString(R.string.activity_image_required), ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());
	}
}
