package net.bravilix.welook.data.message;

import app.util.FileUtils;

import com.witness.utils.Logger;

import java.io.IOException;

import net.bravilix.welook.App;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.UploadLogRequest;
import net.bravilix.welook.protocol.bean.UploadLogResponse;

/**
 * Log reporting while the server (log_status) or the user (settings) asks for it: start() reports
 * to util/log for the signed-in user; stop() ends it.
 */
public class LogUploadManager {

	private static final LogUploadManager instance = new LogUploadManager();

	public static LogUploadManager getInstance() {
		return instance;
	}

	private boolean active;
	private NetTask task;

	/** Set at start-up when a user is signed in. */
	public void setActive(boolean active) {
		this.active = active;
	}

	public synchronized void start() {
		if (active || AppSession.instance().isLoggedIn()) {
			UploadLogRequest req = new UploadLogRequest();
			try {
				req.setLog(new String(FileUtils.readFileBytes(App.paths.logDir + "/log.txt", Integer.MAX_VALUE), "UTF-8"));
			} catch (IOException e) {
				Logger.error("LogUploadManager", e);
			}
			task = new NetTask(ServerConfig.getUrlUploadLog(), req,
					UploadLogResponse.class, null);
			task.start();
		}
	}

	public synchronized void stop() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}
}
