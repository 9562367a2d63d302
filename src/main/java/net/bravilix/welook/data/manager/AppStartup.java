/*
 * Runs one-time startup work the first time onAppStart is called in a process. The static
 * startCallbacks marks that the first call has happened. On a normal start it sets up push, checks
 * the session with the server when the user is logged in, and requests the remote config. The
 * alive-check reply goes to the current AccountInfo, and the config reply goes to ConfigHandler.
 */
package net.bravilix.welook.data.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.util.Holder;

import com.push.PushDispatcher;
import com.witness.utils.Logger;

import net.bravilix.welook.App;
import net.bravilix.welook.data.ConfigHandler;
import net.bravilix.welook.data.message.LogUploadManager;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.AliveCheckRequest;
import net.bravilix.welook.protocol.bean.AliveCheckResponse;
import net.bravilix.welook.protocol.bean.ConfigRequest;
import net.bravilix.welook.protocol.bean.ConfigResponse;
import net.bravilix.welook.util.ElapsedTimer;

public class AppStartup {

	static Holder<String> startCallbacks = null;

	static String tag = "Application";

	/**
	 * The alive check goes out only when logged in, and its callback is the AccountInfo instance.
	 * The config request goes out in every case.
	 */
	private static void initNetConfigs() {
		Logger.debug(tag, "initNetConfigs");

		final Context context = App.getContext();

		PushDispatcher.getInstance().init(App.getContext());

		if (AppSession.instance().isLoggedIn()) {
			LogUploadManager svc = LogUploadManager.getInstance();
			svc.setActive(true);

			AliveCheckRequest aliveRequest = new AliveCheckRequest();
			NetTask aliveTask = new NetTask(ServerConfig.getUrlAliveCheck(),
					aliveRequest, AliveCheckResponse.class,
					AppSession.instance().getAccount());
			aliveTask.execute();

		} else {
			Logger.debug(tag, "not login");
		}

		com.umeng.analytics.MobclickAgent.updateOnlineConfig(context);

		ConfigRequest configRequest = new ConfigRequest();
		NetTask netTask = new NetTask(ServerConfig.getUrlConfig(),
				configRequest, ConfigResponse.class, new ConfigHandler());
		netTask.execute();
	}

	/**
	 * from must be null or an Activity, because it is cast to Activity for the log line. The
	 * result is true only on the first call in a process, and only when isNormal is false. Every
	 * later call returns false and does nothing.
	 */
	public static boolean onAppStart(final boolean isNormal, Context from) {

		boolean startFrom = false;

		Logger.info(tag, "from:"
				+ (from == null ? "" : ((Activity) from).getClass()
						.getSimpleName()) + "," + startCallbacks);

		boolean isFromKilled = startCallbacks == null; // null until the first start of this process
		if (isFromKilled) {
			startCallbacks = new Holder<String>();

			if (isNormal) {
				initNetConfigs();
			}

			ElapsedTimer timer = new ElapsedTimer();
			try {

				String msg = String.format("new start(%s)....",
						isNormal ? "normal" : "from killed");
				startFrom = !isNormal;
			} catch (Exception e) {
				Log.i(tag, e.getMessage());
			}
		}

		return startFrom;

	}
}
