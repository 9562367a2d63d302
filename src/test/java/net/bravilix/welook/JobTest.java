package net.bravilix.welook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.bravilix.welook.data.LoginHandler;
import net.bravilix.welook.data.TaskExecutor;
import net.bravilix.welook.data.manager.AccountType;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.LoginTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LoginRequest;
import net.bravilix.welook.protocol.bean.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import welook.server.StandInServer;

/** Base of the job tests: a fresh stand-in backend per test, and waiting as a user would. */
@RunWith(WeLookRunner.class)
@Config(application = TestApp.class)
public abstract class JobTest {
	protected StandInServer server;

	@Before
	public void startServer() {
		// frames come only as the clock moves, so an endless animation can't keep the looper busy
		ShadowChoreographer.setPaused(true);
		StandInServer.stop();
		server = StandInServer.start();
	}

	@After
	public void stopServer() throws Exception {
		// let this test's background tasks end here, not in the next test
		java.lang.reflect.Field f = TaskExecutor.class.getDeclaredField("pool");
		f.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(TaskExecutor.getInstance());
		long end = System.currentTimeMillis() + 10000;
		while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		StandInServer.stop();
	}

	/** Runs the main looper, its clock moving 20 ms a step, until the condition holds (at most 20 s). */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** Idles the main looper for the given time, letting posted delays pass. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** A user the backend holds, signed in through the app's own login task and handler. */
	protected long signIn(String mobile, String password, String nickname) {
		server.addUser(mobile, password, nickname);
		return logIn(mobile, password);
	}

	/** A user the backend already holds, signed in through the app's own login task and handler. */
	protected long logIn(String mobile, String password) {
		LoginRequest req = new LoginRequest();
		req.setAccount(mobile);
		req.setPassword(password);
		req.setType(AccountType.PHONE.value);
		final boolean[] done = { false };
		new LoginTask(ServerConfig.getUrlLogin(), req, LoginResponse.class, (code, request, response) -> {
			new LoginHandler().onResult(code, request, response);
			done[0] = true;
		}).startOrMerge();
		waitFor("sign-in", () -> done[0]);
		assertTrue("signed in", AppSession.instance().isLoggedIn());
		return AppSession.instance().getUid();
	}
}
