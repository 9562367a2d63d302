/*
 * Drives the user-center screens: the guest and signed-in header, cover and profile edits, profile
 * completion after a first sign-in, friend lists and other users' profiles, recommendations, my
 * posts and favourites, witness-id rules and relation errors. launch opens the splash screen with
 * frames paused. userCenter moves the clock until the splash has started MainActivity, builds it
 * and switches to the profile tab, and close tears that screen down and unpauses frames again.
 * Backend state is set by writing to server.store under its lock. Results are checked on screen,
 * where hasText and listShows render adapter rows, and in the store. Started screens are followed
 * with next, and results are handed back with receiveResult.
 */
package net.bravilix.welook.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.bravilix.welook.JobTest;
import net.bravilix.welook.R;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.ui.activity.BlackListActivity;
import net.bravilix.welook.ui.activity.FirstLoginActivity;
import net.bravilix.welook.ui.activity.FriendListActivity;
import net.bravilix.welook.ui.activity.InputLongTextActivity;
import net.bravilix.welook.ui.activity.MainActivity;
import net.bravilix.welook.ui.activity.MyTieziActivity;
import net.bravilix.welook.ui.activity.ProfileActivity;
import net.bravilix.welook.ui.activity.RecomendedUserListActivity;
import net.bravilix.welook.ui.activity.SplashActivity;
import net.bravilix.welook.ui.activity.ViewUserInfoActivity;
import net.bravilix.welook.ui.activity.accounts.LoginActivity;
import net.bravilix.welook.ui.dialogs.CustomDialog;
import net.bravilix.welook.ui.dialogs.SelectDateDialog;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;
import net.bravilix.welook.util.PreferenceHelper;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MeJobsTest extends JobTest {
	/**
	 * Set by launch for every test; userCenter reads the main screen's start intent from it.
	 */
	SplashActivity splash;
	MainActivity main;
	/**
	 * Non-null only in tests that called userCenter; JUnit makes a new instance per test, so it
	 * starts null each time.
	 */
	ActivityController<MainActivity> mainCtl;

	/** The app opened from the launcher: the splash screen, which goes on to the main screen. */
	@Before
	public void launch() {
		AppSession.instance().setAccount(null); // signed out, with nothing cached from an earlier test
		ShadowChoreographer.setPaused(true); // frames (the loading spinner) only as the clock moves
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@After
	public void close() {
		// Tests that never opened the main screen have nothing to tear down.
		if (mainCtl != null) mainCtl.pause().stop().destroy();
		ShadowChoreographer.setPaused(false); // the setting outlives the test otherwise
	}

	/** The main screen on its user-center tab; returns the tab's root view. */
	private View userCenter() {
		// Moves the clock 2 s so that the splash has started the main screen before its intent is
		// read from the splash's queue.
		idleFor(2000);
		// The controller is kept so that close() can pause, stop and destroy this screen, and so
		// editProfile can pause and resume it.
		mainCtl = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		main = mainCtl.get();
		idleFor(100);
		// The profile indicator switches to the user-center tab; the 200 ms that follow let its
		// fragment create a view.
		main.findViewById(R.id.profile_indicator).performClick();
		idleFor(200);
		return main.userCenterFragment.getView();
	}

	/** My posts, opened from the topics row of the user center. */
	private MyTieziActivity myPosts() {
		View root = userCenter();
		waitFor("member view", () -> root.findViewById(R.id.list) != null);
		// Child 1 of the list container is the row ListView; getView(3) builds the topics row
		// off-screen and clicks it without any layout.
		ListView rows = (ListView) ((ViewGroup) root.findViewById(R.id.list)).getChildAt(1);
		rows.getAdapter().getView(3, null, rows).performClick();
		return next(main, MyTieziActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** a follows b on the backend. */
	private void follow(long a, long b) {
		synchronized (server.store) {
			// computeIfAbsent creates a's relation map on first use; 1 is the value this helper
			// writes for a follow, and later calls overwrite b's entry.
			server.store.rel.computeIfAbsent(a, k -> new LinkedHashMap<Long, Integer>()).put(b, 1);
		}
	}

	/**
	 * A depth-first search over the view tree with substring matching, so "Bob" also matches a row
	 * that reads "Bob's bridge".
	 */
	private static boolean hasText(View v, String s) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (hasText(((ViewGroup) v).getChildAt(i), s)) return true;
		return false;
	}

	/** Whether a row the list would draw shows the text. */
	private static boolean listShows(ListView list, String s) {
		// Each row is built with a null convertView, so rows count even if the ListView was never
		// laid out; a null adapter counts as not shown.
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (hasText(a.getView(i, null, list), s)) return true;
		return false;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView page(ViewPager pager, int i) {
		// false switches pages without smooth scrolling; the 100 ms that follow let the page's
		// fragment create its view before findViewById reads it.
		pager.setCurrentItem(i, false);
		idleFor(100);
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.ptr_list);
	}

	/** Picks a photo from the gallery through the image menu the host just opened; returns its bytes. */
	private static byte[] pickPhoto(Activity host) throws Exception {
		// The uptime stamp makes the bytes differ from call to call, so an earlier upload cannot
		// pass the byte comparison.
		byte[] data = ("photo " + SystemClock.uptimeMillis()).getBytes();
		// Every call writes the same cache file name and overwrites what an earlier call wrote.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream o = new FileOutputStream(f)) { o.write(data); }
		// The image menu is a CustomDialog activity started by host; its item 0 leads to a pick
		// intent, which the ACTION_PICK assertion checks.
		CustomDialog menu = next(host, CustomDialog.class);
		ListView items = menu.findViewById(R.id.content_list);
		items.performItemClick(null, 0, 0);
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick request as a gallery would, with a file URI, which the host receives in
		// onActivityResult.
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		return data;
	}

	/** Turns the day wheel of the date dialog one day on and confirms. */
	private static void pickNextDay(SelectDateDialog date) {
		// Moves the wheel named num3 one step above its current value before confirming, so the
		// date the dialog returns is built from the changed wheel.
		NumberPicker day = date.findViewById(R.id.num3);
		day.setValue(day.getValue() + 1);
		date.findViewById(R.id.positive).performClick();
	}

	private static void pull(View list) {
		// Down at y 10, move to y 600 after 50 ms and up after 100 ms: a 590-pixel drag straight
		// down on the same x.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private void reply(long uid, long tid, String content) {
		synchronized (server.store) {
			// Ids start at 900000 plus the current number of replies, so the first reply added
			// gets 900000.
			long rid = 900000 + server.store.replies.size();
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("rid", rid); r.put("tid", tid); r.put("userid", uid); r.put("content", content);
			r.put("postTime", System.currentTimeMillis()); r.put("location", ""); r.put("status", 0);
			// Floor 1 with an empty subs list, added straight to the store without going through
			// the app.
			r.put("floor", 1); r.put("subs", new java.util.ArrayList<Long>());
			server.store.replies.put(rid, r);
		}
	}

	/** Guest view offers sign-in; signed in, the header and rows show the account; pull refreshes it. */
	@Test
	public void userCenterForGuestAndSignedIn() {
		View root = userCenter();
		// Before sign-in, the tab shows the guest view with its register button.
		assertTrue(root.findViewById(R.id.register).isShown());
		root.findViewById(R.id.login).performClick();
		// Login is started for a result, so its intent is in the for-result queue, not in the
		// plain start queue.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The sign-in happens after the tab is already up; the wait below sees the same root view
		// switch to the member view.
		long me = signIn("13800000001", "secret1", "Ann");
		long bob = server.addUser("13800000002", "pw", "Bob");
		follow(me, bob);
		follow(bob, me);
		server.addTopic(me, "Sunset at the pier", "so red", 31.2, 121.5);
		waitFor("member view", () -> root.findViewById(R.id.name) != null && "Ann".equals(text(root, R.id.name)));
		// The first member view shows the cover tip dialog and records the ssct preference as
		// true.
		assertNotNull("cover tip", ShadowDialog.getLatestDialog());
		assertTrue(PreferenceHelper.readBoolean(main, "ssct"));

		// Only the backend learns of the new nickname; the header shows it only after the pull
		// below.
		synchronized (server.store) { server.store.users.get(me).put("nickname", "Ann B"); }
		pull(root.findViewById(R.id.list));
		waitFor("refreshed", () -> "Ann B".equals(text(root, R.id.name)));
		ListView rows = (ListView) ((ViewGroup) root.findViewById(R.id.list)).getChildAt(1);
		assertTrue(listShows(rows, "Sunset at the pier"));
		View friends = rows.getAdapter().getView(2, null, rows);
		// The mutual follow gives Ann 1 friend and 1 follower.
		assertEquals("1", text(friends, R.id.friends_count));
		assertEquals("1", text(friends, R.id.follower_count));
	}

	/** A long press on the cover uploads a new photo and stores it as the cover. */
	@Test
	public void coverPhoto() throws Exception {
		long me = signIn("13800000001", "secret1", "Ann");
		View root = userCenter();
		waitFor("member view", () -> root.findViewById(R.id.head_background) != null);
		// A long press on the cover opens the image menu that pickPhoto answers.
		root.findViewById(R.id.head_background).performLongClick();
		byte[] photo = pickPhoto(main);
		// Polls until the stored cover is no longer empty, since the upload and the save run
		// asynchronously.
		waitFor("cover saved", () -> !"".equals(server.user(me).get("cover")));
		String cover = (String) server.user(me).get("cover");
		// The text after the last '/' of the cover URL names the backend's stored file, whose
		// bytes must equal the ones pickPhoto wrote.
		assertArrayEquals(photo, server.file(cover.substring(cover.lastIndexOf('/') + 1)));
		waitFor("session cover", () -> cover.equals(AppSession.instance().getUserInfo().getCover()));
	}

	/** Nickname, sex and birthday edited in the profile reach user/info and the header. */
	@Test
	public void editProfile() {
		long me = signIn("13800000001", "secret1", "Ann");
		View root = userCenter();
		waitFor("member view", () -> root.findViewById(R.id.avater_image) != null);
		root.findViewById(R.id.avater_image).performClick();
		ProfileActivity profile = next(main, ProfileActivity.class);

		profile.findViewById(R.id.nick).performClick();
		Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The nickname editor is built from the intent that the profile started for a result.
		InputLongTextActivity input = Robolectric.buildActivity(InputLongTextActivity.class, edit).setup().get();
		((TextView) input.findViewById(R.id.content)).setText("Annie");
		input.findViewById(R.id.save).performClick();
		// The editor finishes only after the save, so the backend's nickname can be read at once
		// afterwards.
		waitFor("nickname saved", input::isFinishing);
		assertEquals("Annie", server.user(me).get("nickname"));
		shadowOf(profile).receiveResult(edit, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

		profile.findViewById(R.id.sex).performClick();
		CustomDialog sex = next(profile, CustomDialog.class);
		((ListView) sex.findViewById(R.id.content_list)).performItemClick(null, 1, 1);
		waitFor("sex stored", () -> Integer.valueOf(0).equals(server.user(me).get("gender")));

		profile.findViewById(R.id.birthday).performClick();
		pickNextDay(next(profile, SelectDateDialog.class));
		String shown = text(profile.findViewById(R.id.birthday), R.id.value_text);
		// The birthday is shown as four digits, two digits and two digits separated by dashes, and
		// the stored string must equal that text.
		assertTrue(shown, shown.matches("\\d{4}-\\d\\d-\\d\\d"));
		waitFor("birthday stored", () -> shown.equals(server.user(me).get("birthday")));

		// The header is awaited after the main screen is paused and resumed.
		mainCtl.pause().resume();
		waitFor("header", () -> "Annie".equals(text(root, R.id.name)));
	}

	/** After a first QQ sign-in the user completes avatar, nickname, sex and birthday. */
	@Test
	public void completeProfileAfterFirstSignIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		// Each poll moves the clock 500 ms, more than the 20 ms steps of AccountsJobsTest, for the
		// sign-in to finish.
		waitFor("sdk sign-in", () -> { idleFor(500); return login.isFinishing(); });
		FirstLoginActivity first = next(login, FirstLoginActivity.class);
		long me = AppSession.instance().getUid();
		first.findViewById(R.id.sure).performClick();
		// Confirming without an avatar sends nothing, so the backend still has no birthday for the
		// new user.
		assertNull("nothing sent without an avatar", server.user(me).get("birthday"));

		first.findViewById(R.id.avatar).performClick();
		byte[] photo = pickPhoto(first);
		((TextView) first.findViewById(R.id.nick)).setText("Quinn");
		// Choosing the male option makes the backend store gender 1, as the assertion below
		// checks.
		first.findViewById(R.id.male_root).performClick();
		first.findViewById(R.id.birthday).performClick();
		pickNextDay(next(first, SelectDateDialog.class));
		first.findViewById(R.id.sure).performClick();
		waitFor("profile saved", () -> first.isFinishing());
		Map<String, Object> u = server.user(me);
		assertEquals("Quinn", u.get("nickname"));
		// The stored birthday must equal the text the screen shows after the date dialog.
		assertEquals(text(first, R.id.birthday), u.get("birthday"));
		assertEquals(1, u.get("gender"));
		String avatar = (String) u.get("avatar");
		assertArrayEquals(photo, server.file(avatar.substring(avatar.lastIndexOf('/') + 1)));
		assertEquals("Quinn", AppSession.instance().getUserInfo().getNickname());
	}

	/** Friends row → lists; a follower's profile → follow, then unfollow and black list. */
	@Test
	public void friendsAndOtherProfile() {
		long me = signIn("13800000001", "secret1", "Ann");
		long bob = server.addUser("13800000002", "pw", "Bob");
		long cid = server.addUser("13800000003", "pw", "Cid");
		follow(me, bob);
		follow(bob, me);
		follow(cid, me);
		// The eight fans get the numbers 13900000000 to 13900000007; with Bob and Cid, Ann has 10
		// followers.
		for (int i = 0; i < 8; i++) follow(server.addUser("1390000000" + i, "pw", "Fan" + i), me); // more than a screen
		View root = userCenter();
		waitFor("member view", () -> root.findViewById(R.id.list) != null);
		ListView rows = (ListView) ((ViewGroup) root.findViewById(R.id.list)).getChildAt(1);
		rows.getAdapter().getView(2, null, rows).performClick();
		FriendListActivity friends = next(main, FriendListActivity.class);
		ViewPager pager = friends.findViewById(R.id.pager);
		// Page 0 shows friends, page 1 the users Ann follows and page 2 her followers, as the wait
		// labels here show.
		waitFor("friends", () -> listShows(page(pager, 0), "Bob"));
		ListView followers = page(pager, 2);
		waitFor("followers", () -> listShows(followers, "Cid") && listShows(followers, "Bob"));
		// Cid follows Ann but Ann does not follow Cid, so Cid must not appear on the following
		// page.
		assertFalse(listShows(page(pager, 1), "Cid"));

		ListAdapter a = followers.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (hasText(a.getView(i, null, followers), "Cid")) a.getView(i, null, followers).performClick();
		Intent open = shadowOf(friends).getNextStartedActivityForResult().intent;
		ViewUserInfoActivity cidView = Robolectric.buildActivity(ViewUserInfoActivity.class, open).setup().get();
		waitFor("profile", () -> hasText(cidView.findViewById(R.id.content), "Cid"));
		View cidList = cidView.findViewById(R.id.list);
		ListView cidRows = (ListView) ((ViewGroup) cidList).getChildAt(1);
		// Cid's profile shows 0 followers before Ann follows him.
		assertEquals("0", text(cidRows.getAdapter().getView(2, null, cidRows), R.id.follower_count));
		cidView.findViewById(R.id.attention).performClick();
		// The menu button becomes visible once the follow has succeeded.
		waitFor("followed", () -> cidView.findViewById(R.id.menu).getVisibility() == View.VISIBLE);
		RefreshListHolder<Friend> fanList = FriendManager.getInstance().getFriendCache(Friend.Type.TYPE_FOLLOWER.value);
		waitFor("followers after following", () -> !fanList.loading); // as a user, each change is seen before the next
		pull(cidList);
		// The pull refreshes Cid's profile, which now counts Ann as his one follower.
		waitFor("their followers", () -> "1".equals(text(cidRows.getAdapter().getView(2, null, cidRows), R.id.follower_count)));
		waitFor("my following list", () -> listShows(page(pager, 1), "Cid"));
		// Once Ann follows Cid and Cid follows Ann, Cid also appears on the friends page.
		waitFor("now friends", () -> listShows(page(pager, 0), "Cid"));

		cidView.findViewById(R.id.menu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		((ListView) menu.findViewById(R.id.content_list)).performItemClick(null, 0, 0);
		waitFor("unfollowed", () -> cidView.findViewById(R.id.attention).getVisibility() == View.VISIBLE);
		waitFor("followers after unfollowing", () -> !fanList.loading);
		cidView.findViewById(R.id.report).performClick();
		// btn2 of the report dialog black-lists Cid, which the backend records as relation value
		// 4.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		waitFor("black listed", () -> server.store.rel.get(me).containsKey(cid) && server.store.rel.get(me).get(cid) == 4);
		ListView fans = page(pager, 2);
		// The 10 followers minus the black-listed Cid leave 9 rows.
		waitFor("followers reloaded", () -> fans.getCount() == 9);
		// The selection lands on the last row, then the clock moves 500 ms, and the row count must
		// still be 9, with no rows loaded again or duplicated.
		fans.setSelection(8); // the end of a list with no more pages
		// The black list screen is built on its own, without going through the profile.
		ListView blackList = Robolectric.buildActivity(BlackListActivity.class).setup().get().findViewById(R.id.ptr_list);
		waitFor("black list", () -> listShows(blackList, "Cid"));
		idleFor(500);
		assertEquals(9, fans.getCount());
	}

	/** A friends request the backend refuses is not kept as an empty list: the list loads again next time. */
	@Test
	public void refusedFriendListLoadsAgain() {
		long me = signIn("13800000001", "secret1", "Ann");
		long bob = server.addUser("13800000002", "pw", "Bob");
		follow(me, bob);
		follow(bob, me);
		Map<String, Long> tokens;
		synchronized (server.store) {
			// A copy of the tokens is kept so that the same session can be restored after the
			// refused request.
			tokens = new java.util.HashMap<String, Long>(server.store.tokens);
			server.store.tokens.clear(); // the session has ended on the backend
		}
		// The uid extra picks whose friend lists the screen loads.
		Intent open = new Intent().putExtra("uid", me);
		ViewPager refused = Robolectric.buildActivity(FriendListActivity.class, open).setup().get().findViewById(R.id.pager);
		// Waits for the list's status field to reach 2 after the refused request.
		waitFor("refused", () -> ((SwipeRefreshListView) page(refused, 0)).status == 2);
		synchronized (server.store) {
			// With the tokens back, the second screen's requests are accepted again.
			server.store.tokens.putAll(tokens);
		}
		ViewPager pager = Robolectric.buildActivity(FriendListActivity.class, open).setup().get().findViewById(R.id.pager);
		waitFor("friends", () -> listShows(page(pager, 0), "Bob"));
	}

	/** Recommended users list the backend's suggestions; follow from the list. */
	@Test
	public void recommendedUsers() {
		long me = signIn("13800000001", "secret1", "Ann");
		long bob = server.addUser("13800000002", "pw", "Bob");
		// Bob is the only other user, so he is the suggestion that the list must show.
		RecomendedUserListActivity rec = Robolectric.buildActivity(RecomendedUserListActivity.class).setup().get();
		ListView list = rec.findViewById(R.id.ptr_list);
		waitFor("suggestions", () -> listShows(list, "Bob"));
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (hasText(a.getView(i, null, list), "Bob")) a.getView(i, null, list).findViewById(R.id.follow).performClick();
		waitFor("followed", () -> server.store.rel.containsKey(me) && server.store.rel.get(me).containsKey(bob));
	}

	/** The topics row opens my posts: topics, photo stories, replies and favourites. */
	@Test
	public void myTopicsRepliesFavourites() {
		long me = signIn("13800000001", "secret1", "Ann");
		long bob = server.addUser("13800000002", "pw", "Bob");
		server.addTopic(me, "Sunset at the pier", "so red", 31.2, 121.5);
		long story = server.addTopic(me, "Quiet story", "low key words", 31.2, 121.5);
		long bobs = server.addTopic(bob, "Bob's bridge", "steel", 31.2, 121.5);
		synchronized (server.store) {
			// post_mode 1 places this topic on the photo stories page, where it is found by its
			// body text.
			server.store.topics.get(story).put("post_mode", 1);
			// Ann's favourites hold only Bob's topic, which is also the only row on the favourites
			// page.
			server.store.favs.put(me, new java.util.ArrayList<Long>(java.util.Arrays.asList(bobs)));
		}
		// Ann's reply on Bob's topic must show on the replies page.
		reply(me, bobs, "Nice bridge!");
		MyTieziActivity mine = myPosts();
		assertEquals(main.getString(R.string.my_tiezi), text(mine, R.id.title_text));
		ViewPager pager = mine.findViewById(R.id.pager);
		waitFor("my topics", () -> listShows(page(pager, 0), "Sunset at the pier"));
		waitFor("photo stories", () -> listShows(page(pager, 1), "low key words"));
		waitFor("my replies", () -> listShows(page(pager, 2), "Nice bridge!"));
		ListView favs = page(pager, 3);
		waitFor("favourites", () -> listShows(favs, "Bob's bridge"));
		favs.getAdapter().getView(0, null, favs).findViewById(R.id.delete).performClick();
		next(mine, CustomDialog.class).findViewById(R.id.positive).performClick();
		// The delete is done once the backend's list is empty and the list's status field reads 2.
		waitFor("removed", () -> server.store.favs.get(me).isEmpty() && ((SwipeRefreshListView) favs).status == 2);
	}

	/** Pulling my favourites down brings a topic favourited since, on top and once. */
	@Test
	public void favouritesPullBringsNewest() {
		long me = signIn("13800000001", "secret1", "Ann");
		long bob = server.addUser("13800000002", "pw", "Bob");
		long bridge = server.addTopic(bob, "Bob's bridge", "steel", 31.2, 121.5);
		synchronized (server.store) {
			server.store.favs.put(me, new java.util.ArrayList<Long>(java.util.Arrays.asList(bridge)));
		}
		ListView favs = page(myPosts().findViewById(R.id.pager), 3);
		waitFor("favourites", () -> listShows(favs, "Bob's bridge"));
		long tower = server.addTopic(bob, "Bob's tower", "tall", 31.2, 121.5);
		synchronized (server.store) {
			// The tower is favourited only after the first load, so only the pull can bring it in.
			server.store.favs.get(me).add(tower);
		}
		StartAndTopicsJobsTest.pullToRefresh(favs);
		waitFor("newest favourite", () -> listShows(favs, "Bob's tower"));
		idleFor(500);
		// Exactly 2 rows, with the tower at row 0, show that the pull placed it on top and did not
		// repeat the bridge.
		assertEquals(2, favs.getAdapter().getCount());
		assertTrue(hasText(favs.getAdapter().getView(0, null, favs), "Bob's tower"));
	}

	/** A refresh of my topics that cannot reach the backend leaves the shown topics in place. */
	@Test
	public void myTopicsStayWhenRefreshFails() {
		long me = signIn("13800000001", "secret1", "Ann");
		server.addTopic(me, "Sunset at the pier", "so red", 31.2, 121.5);
		ListView topics = page(myPosts().findViewById(R.id.pager), 0);
		waitFor("my topics", () -> listShows(topics, "Sunset at the pier"));
		// The toast count before the pull is the baseline; a failed refresh is detected by a new
		// toast.
		int toasts = ShadowToast.shownToastCount();
		// Stops the backend, so the refresh that follows cannot reach it.
		welook.server.StandInServer.stop();
		StartAndTopicsJobsTest.pullToRefresh(topics);
		waitFor("refresh failed", () -> ShadowToast.shownToastCount() > toasts);
		assertTrue(listShows(topics, "Sunset at the pier"));
	}

	/** Witness id: reserved and malformed ids are refused before sending, a taken one by the backend; a default id is replaced once. */
	@Test
	public void witnessIdRules() {
		long me = server.addUser("13800000001", "secret1", "Ann");
		long bob = server.addUser("13800000002", "pw", "Bob");
		synchronized (server.store) {
			// Both usernames are written before the sign-in below, so Ann starts with looker42 and
			// taken_01 belongs to Bob.
			server.store.users.get(me).put("username", "looker42");
			server.store.users.get(bob).put("username", "taken_01");
		}
		logIn("13800000001", "secret1");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		profile.findViewById(R.id.id).performClick();
		Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
		InputLongTextActivity input = Robolectric.buildActivity(InputLongTextActivity.class, edit).setup().get();
		while (shadowOf(input).getNextStartedActivity() != null);
		TextView box = input.findViewById(R.id.content);
		box.setText("looker99");
		input.findViewById(R.id.save).performClick();
		// looker99 is refused locally with the reserve toast, without a confirmation dialog.
		assertEquals(input.getString(R.string.witnum_reserve), ShadowToast.getTextOfLatestToast());
		box.setText("ab");
		// The tip shows as soon as "ab" is typed, before any save; the save that follows then
		// starts nothing.
		assertEquals(input.getString(R.string.input_id_tip_error), text(input, R.id.tip_text));
		input.findViewById(R.id.save).performClick();
		assertNull(shadowOf(input).getNextStartedActivity());
		box.setText("taken_01");
		input.findViewById(R.id.save).performClick();
		// taken_01 passes the local checks, so a confirmation dialog opens; the backend then
		// refuses it and Ann keeps looker42.
		next(input, CustomDialog.class).findViewById(R.id.positive).performClick();
		// The wait needs more than one toast to have been shown, and the editor still open.
		waitFor("refused", () -> !input.isFinishing() && ShadowToast.shownToastCount() > 1);
		assertEquals("looker42", server.user(me).get("username"));
		box.setText("annie_01");
		input.findViewById(R.id.save).performClick();
		next(input, CustomDialog.class).findViewById(R.id.positive).performClick();
		waitFor("saved", () -> input.isFinishing());
		assertEquals("annie_01", server.user(me).get("username"));
		shadowOf(profile).receiveResult(edit, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		// After one successful change the id row is disabled, so the default id can be replaced
		// only once.
		assertFalse(profile.findViewById(R.id.id).isEnabled());
	}

	/** A missing user's profile closes; Report before the profile loads does nothing; following someone who black-listed me fails and changes nothing. */
	@Test
	public void relationErrors() {
		long me = signIn("13800000001", "secret1", "Ann");
		long bob = server.addUser("13800000002", "pw", "Bob");
		synchronized (server.store) {
			// Bob's relation to Ann is 4, the value friendsAndOtherProfile waits for after
			// black-listing.
			server.store.rel.computeIfAbsent(bob, k -> new LinkedHashMap<Long, Integer>()).put(me, 4);
		}
		ViewUserInfoActivity nobody = Robolectric.buildActivity(ViewUserInfoActivity.class,
				new Intent().putExtra("uid", 424242L)).setup().get();
		waitFor("closed", () -> nobody.isFinishing());
		ViewUserInfoActivity bobView = Robolectric.buildActivity(ViewUserInfoActivity.class,
				new Intent().putExtra("uid", bob)).setup().get();
		bobView.findViewById(R.id.report).performClick(); // tapped before the profile has loaded
		waitFor("profile", () -> hasText(bobView.findViewById(R.id.content), "Bob"));
		bobView.findViewById(R.id.attention).performClick();
		waitFor("refused", () -> bobView.getString(R.string.operation_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(bobView.findViewById(R.id.attention).isShown());
		// The refused follow must not even create a relation map for Ann.
		assertFalse(server.store.rel.containsKey(me));
	}

	/**
	 * Overload for an activity; the other text(View, int) searches from any root view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
