/*
 * Robolectric tests that walk the settings screens as a user would and check that each tap reaches
 * the backend's stored user record, the AppSession singleton or the app's preferences. Each test
 * signs in through the inherited helpers and opens SettingsActivity, either directly or through
 * the gear in the user center. It then moves from screen to screen by taking the intent the last
 * activity started and building that activity from it. A screen started for a result gets its
 * answer only when the test hands it over with receiveResult. Checks on the backend, and on
 * screens that change after a reply, are made inside waitFor conditions rather than asserted at
 * once.
 */
package net.bravilix.welook.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.util.FileUtils;

import com.nostra13.universalimageloader.utils.StorageUtils;

import net.bravilix.welook.App;
import net.bravilix.welook.DebugConfig;
import net.bravilix.welook.JobTest;
import net.bravilix.welook.R;
import net.bravilix.welook.data.LoginHandler;
import net.bravilix.welook.data.manager.AccountType;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.AppStartup;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.data.message.LoginTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LoginResponse;
import net.bravilix.welook.protocol.bean.ThirdLoginRequest;
import net.bravilix.welook.ui.activity.accounts.ModifyPasswordActivity;
import net.bravilix.welook.ui.activity.accounts.SetPasswordActivity;
import net.bravilix.welook.ui.activity.MainActivity;
import net.bravilix.welook.ui.activity.SplashActivity;
import net.bravilix.welook.ui.activity.ViewUserInfoActivity;
import net.bravilix.welook.ui.activity.settings.*;
import net.bravilix.welook.ui.dialogs.CustomDialog;
import net.bravilix.welook.ui.dialogs.DownloadUpdateDialog;
import net.bravilix.welook.ui.dialogs.UpdateDialog;
import net.bravilix.welook.ui.views.SlideButton;
import net.bravilix.welook.util.PreferenceHelper;
import net.bravilix.welook.util.StringHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class SettingsJobsTest extends JobTest {

	/** A phone user the backend holds with the given stored fields, signed in through the app's login. */
	private long signInWith(Object... fields) {
		// Fields alternate key and value, so signInWith("notify", 127) sets notify to 127 on the
		// fixed phone user. An odd count throws on the missing value, and a non-String key fails
		// the cast. The pairs are written before logIn, so they are already in the record when the
		// app signs in.
		long uid = server.addUser("13800000001", "secret1", "Ann");
		// The record is written under the store's own lock, the same lock the feedback test holds
		// while it reads the store.
		synchronized (server.store) {
			for (int i = 0; i < fields.length; i += 2)
				server.store.users.get(uid).put((String) fields[i], fields[i + 1]);
		}
		return logIn("13800000001", "secret1");
	}

	/** The activity the given one started last (checked to be of that class), built as the system would. */
	private static <T extends Activity> ActivityController<T> nextCtl(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call moves on to the next
		// started screen, and a second call for the same start fails the null check.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views are in place
		// before the caller touches them. The controller is returned so a test can drive the rest
		// of the lifecycle, as the notify test does with pause.
		return Robolectric.buildActivity(type, i).setup();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		return nextCtl(from, type).get();
	}

	/** The app opened from the launcher: the splash screen, whose 2 s pass. */
	private static Activity splashRan() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleFor(2000);
		return splash;
	}

	private static SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static SettingsActivity settingsFromGear(MainActivity main) {
		// The gear sits in the user center, so the profile tab is opened first and given 200 ms
		// before its setting button is looked up in the fragment.
		main.findViewById(R.id.profile_indicator).performClick();
		idleFor(200);
		main.userCenterFragment.getView().findViewById(R.id.setting).performClick();
		return next(main, SettingsActivity.class);
	}

	private Object stored(long uid, String key) {
		return server.user(uid).get(key);
	}

	/**
	 * CustomDialog runs as an activity here, so confirming means building it from the last started
	 * intent and tapping its positive button.
	 */
	private static void confirm(Activity from) {
		next(from, CustomDialog.class).findViewById(R.id.positive).performClick();
	}

	private static android.widget.ListAdapter rows(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		// A list with header or footer views wraps its adapter. Unwrapping it makes counts and row
		// indexes cover only the data rows.
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void logOutFromGearShowsGuestUserCenter() {
		signIn("13800000001", "secret1", "Ann");
		// The token is read while still signed in, so the backend's token map can be checked for
		// it after logging out.
		String token = AppSession.instance().getAccount().getWitToken();
		MainActivity main = next(splashRan(), MainActivity.class);
		idleFor(100);
		SettingsActivity s = settingsFromGear(main);
		s.findViewById(R.id.exit).performClick();
		confirm(s);
		assertFalse(AppSession.instance().isLoggedIn());
		waitFor("server session ended", () -> !server.store.tokens.containsKey(token));
		// After the server session ends, 300 ms more let the settings screen finish and the user
		// center redraw for a guest, whose layout has a register button.
		idleFor(300);
		assertTrue(s.isFinishing());
		View uc = main.userCenterFragment.getView();
		assertNotNull("guest user center", uc.findViewById(R.id.register));
	}

	@Test
	public void uploadLogSwitch() throws Exception {
		long uid = signIn("13800000001", "secret1", "Ann");
		SettingsActivity s = settings();
		View row = s.findViewById(R.id.upload_log);
		// The first tap turns upload on. log_status becomes 1, one log is sent, and both the
		// session flag and the log_on preference are set.
		row.performClick();
		waitFor("log_status stored", () -> Integer.valueOf(1).equals(stored(uid, "log_status")));
		waitFor("log uploaded", () -> !server.logs().isEmpty());
		assertTrue(AppSession.instance().isLogOn());
		assertTrue(PreferenceHelper.readBoolean(s, "log_on"));
		// The second tap turns upload off and the third turns it on again, which sends a second
		// log, so the backend then holds two.
		row.performClick();
		waitFor("log off", () -> !AppSession.instance().isLogOn());
		row.performClick();
		waitFor("log uploaded again", () -> server.logs().size() == 2);
		// The second upload must contain the log-upload URL. The local log.txt, read whole by
		// passing Integer.MAX_VALUE as the byte limit, must also start with that uploaded text.
		String log = (String) server.logs().get(1).get("log");
		assertTrue(log, log.contains(ServerConfig.getUrlUploadLog())
				&& new String(FileUtils.readFileBytes(App.paths.logDir + "/log.txt", Integer.MAX_VALUE), "UTF-8").startsWith(log));
	}

	@Test
	public void notifySwitchOffReachesUserInfo() {
		// 127 has its seven low bits set; the praise switch's slide button is checked to start on.
		long uid = signInWith("notify", 127);
		SettingsActivity s = settings();
		s.findViewById(R.id.notify).performClick();
		ActivityController<Settings_NotifyActivity> ctl = nextCtl(s, Settings_NotifyActivity.class);
		Settings_NotifyActivity n = ctl.get();
		assertTrue(((SlideButton) n.findViewById(R.id.praise).findViewById(R.id.slip)).getStatus());
		// Turning praise and new messages off clears two bits worth 16 and 1, so the stored value
		// must become 127 − 16 − 1 = 110. With new messages off, the detail settings are hidden.
		n.findViewById(R.id.praise).performClick();
		n.findViewById(R.id.new_message).performClick();
		assertEquals(View.GONE, n.findViewById(R.id.detail_setting).getVisibility());
		n.findViewById(R.id.back).performClick();
		// The back tap only asks the screen to finish, and Robolectric runs no lifecycle callbacks
		// by itself, so pause is driven by hand. The stored value is expected only after it.
		ctl.pause();
		waitFor("notify stored", () -> Integer.valueOf(127 - 16 - 1).equals(stored(uid, "notify")));
		assertEquals(127 - 16 - 1, AppSession.instance().getUserInfo().getNotify());
	}

	@Test
	public void privacyChoiceReachesUserInfo() {
		long uid = signIn("13800000001", "secret1", "Ann");
		SettingsActivity s = settings();
		s.findViewById(R.id.privacy).performClick();
		Settings_PrivacyActivity p = next(s, Settings_PrivacyActivity.class);
		p.findViewById(R.id.my_subject).performClick();
		// The choice screen is started for a result. It is built from that request's intent, and
		// its result code and data are handed back to the privacy screen.
		Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
		Settings_MultiStatusSelect sel = Robolectric.buildActivity(Settings_MultiStatusSelect.class, i).setup().get();
		sel.findViewById(R.id.tofriend).performClick();
		assertTrue(sel.isFinishing());
		shadowOf(p).receiveResult(i, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		// The choice sets privacy_top to 1. privacy_loc is expected to be stored as 0; if it were
		// missing, the intValue call would fail on null.
		waitFor("privacy_top stored", () -> Integer.valueOf(1).equals(stored(uid, "privacy_top")));
		assertEquals(0, ((Number) stored(uid, "privacy_loc")).intValue());
	}

	@Test
	public void blackListRemove() {
		long bob = server.addUser("13800000002", "secret2", "Bob");
		long uid = signIn("13800000001", "secret1", "Ann");
		synchronized (server.store) {
			// The relation entry written here, from Ann to Bob, is what puts Bob in the black list
			// the screen loads.
			server.store.rel.computeIfAbsent(uid, k -> new java.util.HashMap<>()).put(bob, 4);
		}
		SettingsActivity s = settings();
		s.findViewById(R.id.privacy).performClick();
		Settings_PrivacyActivity p = next(s, Settings_PrivacyActivity.class);
		p.findViewById(R.id.black_list).performClick();
		Activity bl = next(p, net.bravilix.welook.ui.activity.BlackListActivity.class);
		ListView list = (ListView) bl.findViewById(R.id.ptr_list);
		// The list fills after a reply, so its row count is awaited; rows() leaves out any header
		// view.
		waitFor("Bob listed", () -> rows(list).getCount() == 1);
		// getView with no view to reuse builds a fresh row, whose delete button is tapped further
		// down.
		View row = rows(list).getView(0, null, list);
		assertEquals("Bob", text(row, R.id.name));
		// FriendManager's black ids are awaited before Bob's profile is opened, because the follow
		// tap there is expected to find him listed.
		waitFor("black list known", () -> FriendManager.getInstance().getBlackIds().contains(bob));
		Activity bobView = Robolectric.buildActivity(ViewUserInfoActivity.class, new Intent().putExtra("uid", bob)).setup().get();
		bobView.findViewById(R.id.attention).performClick(); // following him asks to take him off the list first
		assertEquals(bobView.getString(R.string.remove_from_black_and_follow), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content_text));
		// The dialog from the follow tap is left open. The delete tap raises a later dialog, which
		// getLatestDialog returns and whose btn2 confirms the removal.
		row.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		// Removal deletes the relation entry instead of changing its value, so the check is for
		// null.
		waitFor("Bob off the black list", () -> server.store.rel.get(uid).get(bob) == null);
		waitFor("list empty", () -> rows(list).getCount() == 0);
	}

	@Test
	public void clearCacheAndGps() throws Exception {
		signIn("13800000001", "secret1", "Ann");
		// A 2048-byte file in the image loader's cache directory gives the screen a known size to
		// show and a file to delete.
		File dir = StorageUtils.getCacheDirectory(App.getContext(), true);
		dir.mkdirs();
		File f = new File(dir, "img1");
		try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[2048]); }
		SettingsActivity s = settings();
		s.findViewById(R.id.common).performClick();
		Settings_CommonActivity c = next(s, Settings_CommonActivity.class);
		View row = c.findViewById(R.id.clear_cache);
		// The row is disabled while the cache size is worked out, so its being enabled again marks
		// the size as shown. The same holds after the clear.
		waitFor("size shown", () -> row.isEnabled());
		assertEquals(StringHelper.formatFileSize(2048), text(row, R.id.value_text));
		row.performClick();
		waitFor("cleared", () -> row.isEnabled());
		assertFalse(f.exists());
		// Tapping the gps_on row leaves the gps_on preference true.
		c.findViewById(R.id.gps_on).performClick();
		assertTrue(PreferenceHelper.readBoolean(c, "gps_on"));
	}

	@Test
	public void bindAndUnbindQq() {
		long uid = signIn("13800000001", "secret1", "Ann");
		SettingsActivity s = settings();
		s.findViewById(R.id.id_and_safty).performClick();
		Settings_IDAndSaftyActivity a = next(s, Settings_IDAndSaftyActivity.class);
		View qq = a.findViewById(R.id.qq);
		assertEquals(a.getString(R.string.not_binded), text(qq, R.id.value_text));
		// A first tap on the unbound row binds QQ with no further steps in this test. A tap on the
		// bound row asks for confirmation, and confirming unbinds it.
		qq.performClick();
		// The stored qq_id is awaited first; the row label changes only after the reply.
		waitFor("qq bound", () -> stored(uid, "qq_id") != null);
		waitFor("row shows bound", () -> a.getString(R.string.binded).equals(text(qq, R.id.value_text)));
		qq.performClick();
		confirm(a);
		waitFor("qq unbound", () -> stored(uid, "qq_id") == null);
		waitFor("row shows unbound", () -> a.getString(R.string.not_binded).equals(text(qq, R.id.value_text)));
	}

	/** Opens the screen the given one started for a result, fills it and taps its sure button. */
	private static <T extends Activity> T submit(Activity from, Class<T> type, String old, String pw) {
		// The screen is built from the for-result intent the given activity queued. If none was
		// queued, the .intent access throws.
		T p = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
		// A null old leaves the password box untouched, as when setting a first password;
		// password1 always gets the new value.
		if (old != null) ((EditText) p.findViewById(R.id.password)).setText(old);
		((EditText) p.findViewById(R.id.password1)).setText(pw);
		p.findViewById(R.id.sure).performClick();
		return p;
	}

	@Test
	public void setAndChangePasswordBindWeChat() {
		// Signs in through a QQ third-party login, so the account starts with no password; the
		// row's set_password label shows this.
		ThirdLoginRequest req = new ThirdLoginRequest();
		req.setType(AccountType.QQ.value);
		req.setSso_id("qq-ann");
		req.setNickname("Ann");
		// startOrMerge sends the login request, and the session is then awaited rather than
		// checked at once.
		new LoginTask(ServerConfig.getUrlThirdLogin(), req, LoginResponse.class, new LoginHandler()).startOrMerge();
		waitFor("sign-in", () -> AppSession.instance().isLoggedIn());
		long uid = AppSession.instance().getUid();
		SettingsActivity s = settings();
		s.findViewById(R.id.id_and_safty).performClick();
		Settings_IDAndSaftyActivity a = next(s, Settings_IDAndSaftyActivity.class);
		View pw = a.findViewById(R.id.modify_password), wx = a.findViewById(R.id.wechat_id);
		assertEquals(a.getString(R.string.set_password), text(pw, R.id.name));
		pw.performClick();
		SetPasswordActivity sp = submit(a, SetPasswordActivity.class, null, "first1");
		waitFor("password set", () -> "first1".equals(stored(uid, "password")) && sp.isFinishing());
		// The result is handed back with an intent naming SetPasswordActivity. Once it arrives,
		// the row's label switches to modify_password.
		shadowOf(a).receiveResult(new Intent(a, SetPasswordActivity.class), shadowOf(sp).getResultCode(), null);
		assertEquals(a.getString(R.string.modify_password), text(pw, R.id.name));
		pw.performClick();
		// A wrong old password gets the operation_fail toast and leaves the screen open. 500 ms
		// later the stored password is still first1.
		ModifyPasswordActivity bad = submit(a, ModifyPasswordActivity.class, "wrong1", "second2");
		waitFor("wrong old password refused", () -> a.getString(R.string.operation_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bad.isFinishing());
		idleFor(500);
		assertEquals("first1", stored(uid, "password"));
		pw.performClick();
		ModifyPasswordActivity mp = submit(a, ModifyPasswordActivity.class, "first1", "second2");
		waitFor("password changed", () -> "second2".equals(stored(uid, "password")) && mp.isFinishing());
		// A successful change also updates the password the session holds for the account.
		assertEquals("second2", AppSession.instance().getAccount().getPassword());
		wx.performClick();
		// The WeChat row starts an activity whose intent is built as WXEntryActivity; running it
		// binds wechat_id on the backend.
		Robolectric.buildActivity(net.bravilix.welook.wxapi.WXEntryActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		waitFor("wechat bound", () -> stored(uid, "wechat_id") != null);
		waitFor("row shows bound", () -> a.getString(R.string.binded).equals(text(wx, R.id.value_text)));
		wx.performClick();
		confirm(a);
		waitFor("wechat unbound", () -> stored(uid, "wechat_id") == null);
		waitFor("row shows unbound", () -> a.getString(R.string.not_binded).equals(text(wx, R.id.value_text)));
	}

	@Test
	public void feedbackReachesBackend() throws Exception {
		signIn("13800000001", "secret1", "Ann");
		SettingsActivity s = settings();
		s.findViewById(R.id.feedback).performClick();
		Settings_FeedbackActivity fb = next(s, Settings_FeedbackActivity.class);
		// Submitting with no content shows please_input_feedback_content and keeps the screen
		// open.
		fb.findViewById(R.id.submit).performClick();
		assertEquals(fb.getString(R.string.please_input_feedback_content), ShadowToast.getTextOfLatestToast());
		assertFalse("empty feedback is not sent", fb.isFinishing());
		((EditText) fb.findViewById(R.id.content_edit)).setText("map is slow");
		((EditText) fb.findViewById(R.id.contact_edit)).setText("ann@example.com");
		// Leaving with back and opening the screen again shows the typed content and contact
		// again, so the draft outlives the screen.
		fb.findViewById(R.id.back).performClick();
		s.findViewById(R.id.feedback).performClick();
		Settings_FeedbackActivity again = next(s, Settings_FeedbackActivity.class);
		assertEquals("map is slow", text(again.getWindow().getDecorView(), R.id.content_edit));
		assertEquals("ann@example.com", text(again.getWindow().getDecorView(), R.id.contact_edit));
		again.findViewById(R.id.submit).performClick();
		assertTrue(again.isFinishing());
		// The store's feedbacks field is read by reflection. The whole map's text is then searched
		// for both strings under the store's lock.
		java.lang.reflect.Field fs = server.store.getClass().getDeclaredField("feedbacks");
		fs.setAccessible(true);
		Map<?, ?> all = (Map<?, ?>) fs.get(server.store);
		waitFor("feedback stored", () -> {
			synchronized (server.store) {
				return all.toString().contains("map is slow") && all.toString().contains("ann@example.com");
			}
		});
	}

	@Test
	public void updateCheckAndAgreement() throws Exception {
		Activity splash = splashRan();
		while (shadowOf(splash).getNextStartedActivity() != null) ; // not going on to the main screen
		SettingsActivity s = settings();
		s.findViewById(R.id.about_witness).performClick();
		Settings_AboutWitnessActivity about = next(s, Settings_AboutWitnessActivity.class);
		assertTrue(text(about.getWindow().getDecorView(), R.id.version).contains(App.getPackageInfo().versionName));
		// The first check finds no newer release and toasts already_newest.
		about.findViewById(R.id.check_for_update).performClick();
		waitFor("already newest", () -> about.getString(R.string.already_newest).equals(ShadowToast.getTextOfLatestToast()));
		// After a release is put on the backend, the second check opens UpdateDialog, whose text
		// names its version and notes.
		server.setRelease(2, "1.1", "faster map", new byte[] {1, 2, 3});
		about.findViewById(R.id.check_for_update).performClick();
		waitFor("update dialog", () -> shadowOf(about).peekNextStartedActivity() != null);
		UpdateDialog d = next(about, UpdateDialog.class);
		String content = text(d.getWindow().getDecorView(), R.id.umeng_update_content);
		assertTrue(content, content.contains("1.1") && content.contains("faster map"));
		// The ok button asks for confirmation off Wi-Fi. Once confirmed, an install intent of the
		// package-archive type is started on a file holding the release's three bytes.
		d.findViewById(R.id.umeng_update_id_ok).performClick();
		confirm(d); // not on Wi-Fi
		waitFor("install started", () -> shadowOf(d).peekNextStartedActivity() != null);
		Intent install = shadowOf(d).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(new byte[] {1, 2, 3}, FileUtils.readFileBytes(install.getData().getPath(), 3));
		// The agreement link opens the in-app browser, whose WebView last loaded the user protocol
		// URL.
		about.findViewById(R.id.agreement).performClick();
		Settings_UrlBrowser b = next(about, Settings_UrlBrowser.class);
		assertEquals(ServerConfig.getUrlUserProtocol(), shadowOf((android.webkit.WebView) b.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void forcedUpdateFromStart() throws Exception {
		server.setRelease(2, "1.1", "faster map", new byte[] {1, 2, 3});
		// The forced-update version is set to the installed version code, so the running app falls
		// under the forced update.
		server.setConfigParam("force_update_version", String.valueOf(App.getPackageInfo().versionCode));
		// Clearing AppStartup's static startCallbacks makes the splash run its start-up steps
		// again.
		java.lang.reflect.Field started = AppStartup.class.getDeclaredField("startCallbacks");
		started.setAccessible(true);
		started.set(null, null); // a new process
		Activity splash = splashRan();
		// The online parameters are awaited before the test looks at what the splash started.
		waitFor("online parameters", () -> !com.umeng.analytics.MobclickAgent.getConfigParams(splash, "force_update_version").isEmpty());
		// The splash moves on to MainActivity first, and the UpdateDialog is started after it.
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		waitFor("update dialog", () -> shadowOf(splash).peekNextStartedActivity() != null);
		UpdateDialog d = next(splash, UpdateDialog.class);
		// With a forced update the cancel button is hidden.
		assertEquals("no putting off", View.GONE, d.findViewById(R.id.umeng_update_id_cancel).getVisibility());
		d.findViewById(R.id.umeng_update_id_ok).performClick();
		confirm(d); // not on Wi-Fi
		// Confirming starts DownloadUpdateDialog instead of waiting for a download in this screen.
		assertEquals(DownloadUpdateDialog.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void debugConfig() throws Exception {
		signIn("13800000001", "secret1", "Ann");
		Settings_AboutWitnessActivity about = Robolectric.buildActivity(Settings_AboutWitnessActivity.class).setup().get();
		// Six taps on the logo, 600 ms apart, open DebugConfig. Thread.sleep lets real time pass
		// between taps, not only the looper's clock.
		for (int i = 0; i < 6; i++) {
			about.findViewById(R.id.logo).performClick();
			Thread.sleep(600);
		}
		DebugConfig d = next(about, DebugConfig.class);
		// show_corner sets the static debugShowCorner flag and saves showCorner in the debug
		// preferences.
		d.findViewById(R.id.show_corner).performClick();
		assertTrue(DebugConfig.debugShowCorner);
		assertTrue(d.getSharedPreferences("debug", 0).getBoolean("showCorner", false));
		d.findViewById(R.id.pushid).performClick();
		assertFalse(text(d.findViewById(R.id.pushid), R.id.value_text).isEmpty());
		// The loop keeps the last EditText among the menu's focusable views. If there is none,
		// setText fails on null.
		d.findViewById(R.id.switch_server).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		EditText ip = null;
		for (View v : menu.getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD))
			if (v instanceof EditText) ip = (EditText) v;
		ip.setText("127.0.0.1");
		menu.findViewById(R.id.btn1).performClick();
		assertEquals("127.0.0.1", PreferenceHelper.readString(d, "server_url"));
		// Switching the server saves the address as server_url and signs the user out.
		assertFalse("switching the server ends the session", AppSession.instance().isLoggedIn());
	}

	@Test
	public void updateCheckWithBackendDownAndUnchangedPrivacy() {
		// privacy_top starts at 1, and the choice screen receives it as its default extra.
		long uid = signInWith("privacy_top", 1);
		Activity splash = splashRan();
		while (shadowOf(splash).getNextStartedActivity() != null) ; // not going on to the main screen
		SettingsActivity s = settings();
		s.findViewById(R.id.privacy).performClick();
		Settings_PrivacyActivity p = next(s, Settings_PrivacyActivity.class);
		p.findViewById(R.id.my_subject).performClick();
		Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(1, i.getIntExtra("default", -1));
		Settings_MultiStatusSelect sel = Robolectric.buildActivity(Settings_MultiStatusSelect.class, i).setup().get();
		sel.findViewById(R.id.tofriend).performClick();
		// Picking the choice already in effect, tofriend, returns RESULT_CANCELED, so the privacy
		// screen has nothing to store.
		assertEquals("the same choice gives no result", Activity.RESULT_CANCELED, shadowOf(sel).getResultCode());

		// With the backend stopped, the update check ends in the timeout toast and starts no
		// update screen.
		welook.server.StandInServer.stop();
		s.findViewById(R.id.about_witness).performClick();
		// What the about screen started on opening is drained next, so the final null check sees
		// only a screen the update check itself would start.
		Settings_AboutWitnessActivity about = next(s, Settings_AboutWitnessActivity.class);
		while (shadowOf(about).getNextStartedActivity() != null) ;
		about.findViewById(R.id.check_for_update).performClick();
		waitFor("timeout toast", () -> "检查更新超时".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(about).peekNextStartedActivity());
	}
}
