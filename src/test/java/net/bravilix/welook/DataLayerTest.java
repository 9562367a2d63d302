package net.bravilix.welook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.data.manager.AccountType;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.AliveCheckRequest;
import net.bravilix.welook.protocol.bean.AliveCheckResponse;
import net.bravilix.welook.protocol.bean.GetVerifyCodeRequest;
import net.bravilix.welook.protocol.bean.ReportRequest;
import net.bravilix.welook.protocol.bean.Request;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.util.thirdpartyaccount.LoginStatusRecorder;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import welook.server.StandInServer;

/** The rules of the data layer that the jobs rest on, each through the real classes. */
public class DataLayerTest extends JobTest {

	/** Paging: what the holder asks its loader for, and how pages merge into the shared list. */
	@Test
	public void refreshListHolderPagesMergeInOrder() {
		RefreshListHolder<TopicLite> h = new RefreshListHolder<TopicLite>();
		final List<String> asked = new ArrayList<String>();
		h.setListener((mode, top, bot) -> asked.add(mode + ":" + top + ":" + bot));

		h.notifyLoadMore(); // empty: the first page
		h.putItems(topics(50, 40, 30), 0, 30);
		h.notifyLoadMore(); // newer than the top
		h.putItems(topics(70, 60, 50), 1, 0); // 50 is held already; the bottom cursor stays
		h.notifyRefresh(); // older than the bottom cursor
		assertEquals(Arrays.asList("2:0:0", "1:50:30", "0:30:30"), asked);
		assertTrue(h.hasMore());

		h.putItems(topics(20, 10), 0, 0); // the last older page
		assertEquals("[70, 60, 50, 40, 30, 20, 10]", ids(h));
		assertFalse("next 0 means no more", h.hasMore());
		assertFalse(h.isLoading());

		h.clear();
		assertTrue(h.getItems().isEmpty() && h.hasMore() && h.isLoading() && !h.isEmptyAndLoaded());
		h.notifyLoadMore();
		assertEquals("after clear the first page is asked again", "2:0:0", asked.get(3));
	}

	/** NetTask's client-side codes: 1 no network, 7 no token, 5 a body that isn't JSON, 2 no backend. */
	@Test
	public void netTaskErrorCodes() {
		ConnectivityManager cm = (ConnectivityManager) App.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		GetVerifyCodeRequest code = new GetVerifyCodeRequest();
		code.setMobile("13900000001");
		Object[] r = send(ServerConfig.getUrlGetCode(), code);
		assertEquals(1, r[0]);
		assertNull("nothing reached the backend", server.lastCode("13900000001"));

		shadowOf(cm).setActiveNetworkInfo(connected);
		assertFalse(AppSession.instance().isLoggedIn());
		ReportRequest report = new ReportRequest();
		report.setTid(1);
		r = send(ServerConfig.getUrlReport(), report);
		assertEquals(7, r[0]);
		assertNull("not sent, so no answer (the backend would answer result 401)", r[1]);

		r = send(ServerConfig.getHost() + "m/protocol.html", new Request());
		assertEquals("a served page is no response body", 5, r[0]);
		assertNull(r[1]);

		StandInServer.stop();
		r = send(ServerConfig.getUrlGetCode(), code);
		assertEquals(2, r[0]);
		assertNull(r[1]);
	}

	/** A token the backend no longer takes (keepalive answers 401): the app logs in again silently. */
	@Test
	public void expiredTokenLogsInAgain() {
		long uid = server.addUser("13900000002", "secret1", "Ann");
		synchronized (server.store) {
			server.store.users.get(uid).put("username", "ann2024");
		}
		// as LoginActivity does: its account data becomes the session's, then LoginHandler completes it
		AccountInfo acc = new AccountInfo();
		acc.setPassword("secret1");
		acc.setAccountType(AccountType.PHONE);
		AppSession.instance().setAccount(acc);
		logIn("13900000002", "secret1");
		final String old = acc.getWitToken();

		synchronized (server.store) {
			server.store.tokens.clear(); // the session expired on the backend
		}
		// the startup keepalive, with the account as its callback (AppStartup.initNetConfigs)
		new NetTask(ServerConfig.getUrlAliveCheck(), new AliveCheckRequest(), AliveCheckResponse.class,
				AppSession.instance().getAccount()).execute();
		waitFor("re-login", () -> acc.getWitToken() != null && !acc.getWitToken().equals(old));

		assertTrue(AppSession.instance().isLoggedIn());
		assertEquals(uid, AppSession.instance().getUid());
		synchronized (server.store) {
			assertEquals("the backend takes the new token", Long.valueOf(uid), server.store.tokens.get(acc.getWitToken()));
		}
		assertEquals("the stored login carries it across restarts", acc.getWitToken(),
				new LoginStatusRecorder(App.getContext()).getLoginInfo(true).getWitToken());
	}

	/** Sends the request as the app does and returns {error code, parsed response} from its callback. */
	private static Object[] send(String url, Object request) {
		final Object[] out = new Object[2];
		new NetTask(url, request, Response.class, (code, req, res) -> {
			out[0] = code;
			out[1] = res;
		}).execute();
		waitFor("task result", () -> out[0] != null);
		return out;
	}

	private static List<TopicLite> topics(long... tids) {
		List<TopicLite> l = new ArrayList<TopicLite>();
		for (long tid : tids) {
			TopicLite t = new TopicLite();
			t.setTid(tid);
			l.add(t);
		}
		return l;
	}

	private static String ids(RefreshListHolder<TopicLite> h) {
		List<Long> l = new ArrayList<Long>();
		for (TopicLite t : h.getItems()) {
			l.add(t.getID());
		}
		return l.toString();
	}
}
