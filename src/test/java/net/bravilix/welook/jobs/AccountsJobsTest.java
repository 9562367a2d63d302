/*
 * Drives the account screens end to end: password sign-in and its input checks, third-party
 * sign-in, phone registration, verify-code resend, password retrieval, country code choice and
 * phone binding. Each test builds screens with Robolectric, types and clicks on them, and finds
 * the screens they start through started and next. Every wait goes through await, which moves the
 * clock 20 ms per poll, because launched pauses the Choreographer. Results from child screens are
 * handed back with relay. The assertions check the session, toasts and the users kept by the
 * backend behind the server field.
 */
package net.bravilix.welook.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.bravilix.welook.App;
import net.bravilix.welook.JobTest;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.AppStartup;
import net.bravilix.welook.ui.activity.CountryListActivity;
import net.bravilix.welook.ui.activity.FirstLoginActivity;
import net.bravilix.welook.ui.activity.VerifyPhoneActivity;
import net.bravilix.welook.ui.activity.accounts.BindPhoneActivity;
import net.bravilix.welook.ui.activity.accounts.LoginActivity;
import net.bravilix.welook.ui.activity.accounts.RegisterActivity;
import net.bravilix.welook.ui.activity.accounts.RetrievePasswordActivity;
import net.bravilix.welook.ui.dialogs.CustomDialog;
import net.bravilix.welook.util.CountryEntry;
import net.bravilix.welook.util.thirdpartyaccount.LoginStatusRecorder;
import net.bravilix.welook.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

public class AccountsJobsTest extends JobTest {

	/**
	 * The app was started through its splash screen, as a user starts it. Frames wait for the
	 * clock: otherwise the loading dialog's endless spinner keeps every idle() busy.
	 */
	@Before
	public void launched() {
		// Clears the login flag before start-up, so each test starts signed out whatever the
		// previous test left behind.
		AppSession.instance().setLoginFlag(false);
		AppStartup.onAppStart(true, null);
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * setup() takes the screen through create, start and resume; a null intent opens it with no
	 * extras.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent i) {
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The next screen a started from (skipping others), opened. */
	private static <T extends Activity> T next(Activity a, Class<T> cls) {
		// started() drains the start queue up to the match, so the screens a started before the
		// match are no longer available to later calls.
		return open(cls, started(a, cls));
	}

	/** Waits for a to start cls (screens it started meanwhile are passed over). */
	private static Intent started(Activity a, Class<?> cls) {
		// A one-element array lets the lambda record the match, because a captured local variable
		// must be effectively final.
		Intent[] found = new Intent[1];
		await("start of " + cls.getSimpleName(), () -> {
			// Each poll drains started intents until one names cls; implicit intents and other
			// classes are dropped. The loop stops as soon as found[0] is set, so starts after the
			// match stay queued for later calls.
			for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; )
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** As waitFor, but the clock moves on too, so that frames (and the views' traversals) run. */
	private static void await(String what, java.util.concurrent.Callable<Boolean> condition) {
		// With frames paused, these 20 ms steps are what let delayed posts, animation frames and
		// layout passes run between the checks.
		waitFor(what, () -> { idleFor(20); return condition.call(); });
	}

	/**
	 * Sets the text without key events, so key listeners do not fire;
	 * retrievePasswordByEmailOrPhone types key by key where that matters.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The verify screen the code was sent for: type the code the "phone" got and submit. */
	private VerifyPhoneActivity verify(Activity from, String mobile, String password) {
		// The code request reaches the backend asynchronously, so the wait polls until a code
		// exists for this number before it is typed.
		VerifyPhoneActivity v = next(from, VerifyPhoneActivity.class);
		await("code sent", () -> server.lastCode(mobile) != null);
		type(v, R.id.verify_code, server.lastCode(mobile));
		// With a null password the field is left untouched; only password retrieval passes one
		// here.
		if (password != null) type(v, R.id.password, password);
		click(v, R.id.submit);
		return v;
	}

	/** Hands a finished screen's result back to the one that started it. */
	private static void relay(Activity parent, Activity child, Class<?> cls) {
		// The request intent only has to name the target class: receiveResult matches it with the
		// parent's pending startActivityForResult call and passes the child's result code and data
		// to the parent's onActivityResult.
		Intent req = new Intent(parent, cls);
		shadowOf(parent).receiveResult(req, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void signInWithPassword() {
		// The stored number has the +86 prefix but the field gets only the digits, so the match
		// depends on the screen's default country code.
		long uid = server.addUser("+8613800000001", "secret1", "Ann");
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.id, "13800000001");
		type(login, R.id.password, "secret1");
		click(login, R.id.login);
		await("signed in", () -> login.isFinishing());
		assertEquals(uid, AppSession.instance().getUid());
		assertEquals(login.getString(R.string.you_have_logged_in), toast());
		// The signed-in uid must also be kept by LoginStatusRecorder, not only by the session.
		assertEquals(uid, new LoginStatusRecorder(App.getContext()).getLoginInfo(true).getUid());
	}

	@Test
	public void signInRules() {
		// Each click tests one rule on fields left by the previous step: first an empty account,
		// then a 5-character password, then a malformed id with that same short password. The id
		// error wins there, so the id check comes before the length check.
		server.addUser("+8613800000001", "secret1", "Ann");
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.login);
		assertEquals("请输入账号", toast());
		type(login, R.id.id, "13800000001");
		type(login, R.id.password, "12345");
		click(login, R.id.login);
		assertEquals("密码不能少于6位", toast());
		type(login, R.id.id, "nobody here");
		click(login, R.id.login);
		assertEquals(login.getString(R.string.input_id_tip_error), toast());
		type(login, R.id.id, "13800000001");
		type(login, R.id.password, "wrongpass");
		click(login, R.id.login);
		// Only the wrong-password case reaches the backend, so its toast is awaited rather than
		// read at once.
		await("refused", () -> login.getString(R.string.operation_fail).equals(toast()));
		assertFalse(AppSession.instance().isLoggedIn());
		assertFalse(login.isFinishing());
	}

	/** One third-party button: the stand-in SDK signs in, the app fetches the profile and calls user/sso. */
	private void thirdParty(int button, boolean viaWeChat) {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, button);
		// WeChat answers through the app's WXEntryActivity, which relays it to the sign-in.
		if (viaWeChat) open(WXEntryActivity.class, started(login, WXEntryActivity.class));
		await("sdk sign-in", () -> login.isFinishing());
		// A third-party sign-in goes on to FirstLoginActivity; started() waits for that screen and
		// skips any screens started before it.
		next(login, FirstLoginActivity.class);
		assertTrue(AppSession.instance().isLoggedIn());
	}

	@Test
	public void thirdPartySignIn() {
		thirdParty(R.id.login_qq, false);
		long qq = AppSession.instance().getUid();
		thirdParty(R.id.login_weibo, false);
		long weibo = AppSession.instance().getUid();
		thirdParty(R.id.login_weixin, true);
		long wx = AppSession.instance().getUid();
		assertNotNull(server.user(qq).get("qq_id"));
		assertNotNull(server.user(weibo).get("weibo_id"));
		assertNotNull(server.user(wx).get("wechat_id"));
		// Three distinct uids show that each provider gets its own account, even though the
		// session was still signed in from the previous provider's call.
		assertEquals(3, new java.util.HashSet<Long>(java.util.Arrays.asList(qq, weibo, wx)).size());
	}

	@Test
	public void registerByPhone() {
		RegisterActivity reg = open(RegisterActivity.class, null);
		type(reg, R.id.id, "13900000002");
		type(reg, R.id.password, "secret2");
		click(reg, R.id.login);
		// The backend keys the code by the number with the +86 prefix that the app adds to the
		// typed digits.
		VerifyPhoneActivity v = verify(reg, "+8613900000002", null);
		await("registered", () -> v.isFinishing());
		// The register screen only finishes signing in after the verify screen's result is handed
		// back to it.
		relay(reg, v, VerifyPhoneActivity.class);
		await("signed in", () -> reg.isFinishing());
		next(reg, FirstLoginActivity.class);
		assertEquals("+8613900000002", server.user(AppSession.instance().getUid()).get("mobile"));
	}

	@Test
	public void verifyCodeResendAndWrongCode() {
		server.addUser("+8613900000009", "secret9", "Taken");
		RegisterActivity reg = open(RegisterActivity.class, null);
		type(reg, R.id.id, "13900000009");
		type(reg, R.id.password, "secret2");
		click(reg, R.id.login);
		// The number is already registered, so a CustomDialog activity is started instead of the
		// verify screen, and no code is sent for it.
		started(reg, CustomDialog.class);
		assertNull(server.lastCode("+8613900000009"));

		// The password typed earlier stays in its field; only the number changes.
		type(reg, R.id.id, "13900000003");
		click(reg, R.id.login);
		VerifyPhoneActivity v = next(reg, VerifyPhoneActivity.class);
		TextView resend = v.findViewById(R.id.get_verify_code);
		assertFalse(resend.isEnabled());
		// 61 one-second steps go past the 60-second lock on the resend button.
		for (int s = 0; s < 61; s++) idleFor(1000); // the 60 s before a new code may be asked for
		assertTrue(resend.isEnabled());
		await("first code", () -> server.lastCode("+8613900000003") != null);
		String first = server.lastCode("+8613900000003");
		resend.performClick();
		await("new code", () -> !first.equals(server.lastCode("+8613900000003")));
		assertFalse(resend.isEnabled());
		// The "x" prefix makes the code wrong while keeping it derived from the latest code sent.
		type(v, R.id.verify_code, "x" + server.lastCode("+8613900000003"));
		click(v, R.id.submit);
		await("wrong code refused", () -> v.getString(R.string.operation_fail).equals(toast()));
		assertFalse(v.isFinishing());
		for (int s = 0; s < 61; s++) idleFor(1000);
		// Once the number is taken, the backend refuses the next code request; the final wait
		// checks that the resend button is enabled again rather than locked.
		server.addUser("+8613900000003", "other", "Other"); // meanwhile the number was registered
		resend.performClick();
		await("a refused code request may be repeated", resend::isEnabled);
	}

	@Test
	public void retrievePasswordByEmailOrPhone() {
		long uid = server.addUser("+8613800000004", "oldpass", "Dan");
		// Writes to the backend's user map directly to give Dan an email address, which has no
		// helper of its own.
		server.store.users.get(uid).put("email", "dan@example.com");
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.forget_password);
		RetrievePasswordActivity byMail = next(login, RetrievePasswordActivity.class);
		// Dispatching each key event runs the field's own key handling, which type() would bypass.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("dan@example.com".toCharArray()))
			byMail.findViewById(R.id.id).dispatchKeyEvent(key); // typed on the keyboard the field asks for
		click(byMail, R.id.login);
		// Confirming the dialog is what sends the email code and closes the retrieval screen.
		next(byMail, CustomDialog.class).findViewById(R.id.positive).performClick();
		assertNotNull(server.lastCode("dan@example.com"));
		assertTrue(byMail.isFinishing());
		// byMail has finished, so the second forget-password click opens a fresh retrieval screen
		// from the same login screen.
		click(login, R.id.forget_password);
		RetrievePasswordActivity r = next(login, RetrievePasswordActivity.class);
		type(r, R.id.id, "13800000004");
		click(r, R.id.login);
		VerifyPhoneActivity v = verify(r, "+8613800000004", "newpass");
		await("reset", () -> "newpass".equals(server.user(uid).get("password")));
		CustomDialog done = next(v, CustomDialog.class);
		done.findViewById(R.id.positive).performClick();
		// Lets the finish calls that follow the dialog's confirmation run.
		idleFor(100);
		assertTrue(v.isFinishing() && r.isFinishing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void chooseCountryCode() {
		// The stored number has the +33 prefix, so the sign-in below only matches after France is
		// chosen.
		long uid = server.addUser("+3313800000006", "secret6", "Eve");
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.country);
		CountryListActivity list = next(login, CountryListActivity.class);
		ListView lv = list.findViewById(R.id.listview);
		click(list, R.id.button_search);
		type(list, R.id.input_search_query, "fran");
		// With "fran" typed, the filtered adapter holds exactly one entry.
		await("search", () -> lv.getAdapter().getCount() == 1);
		assertEquals("France", ((CountryEntry) lv.getAdapter().getItem(0)).getName2());
		// A null view and position 0 are enough for performItemClick to pick the first row and
		// fire the list's item listener.
		lv.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		relay(login, list, CountryListActivity.class);
		assertEquals("+33", ((TextView) login.findViewById(R.id.country)).getText().toString());
		type(login, R.id.id, "13800000006");
		type(login, R.id.password, "secret6");
		click(login, R.id.login);
		await("signed in", () -> login.isFinishing());
		assertEquals(uid, AppSession.instance().getUid());
	}

	@Test
	public void bindPhone() {
		// signIn creates and signs in the account and returns its uid; the number bound below is a
		// different one.
		long uid = signIn("13800000005", "secret5", "Fay");
		BindPhoneActivity bind = open(BindPhoneActivity.class, null);
		type(bind, R.id.id, "13700000007");
		click(bind, R.id.login);
		VerifyPhoneActivity v = verify(bind, "+8613700000007", null);
		await("bound", () -> v.isFinishing());
		relay(bind, v, VerifyPhoneActivity.class);
		assertTrue(bind.isFinishing());
		assertEquals("+8613700000007", server.user(uid).get("mobile"));
		assertEquals("+8613700000007", AppSession.instance().getUserInfo().getMobile());
	}
}
