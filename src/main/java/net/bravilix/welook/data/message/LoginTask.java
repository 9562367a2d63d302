/*
 * Keeps at most one login request in flight. A login started while another is still running sends
 * nothing and instead points the running task's result listener at itself. The static slot clears
 * once run ends.
 */
package net.bravilix.welook.data.message;

import com.witness.utils.Logger;

import net.bravilix.welook.data.ResponseCallback;

public class LoginTask extends NetTask {

	private static BaseTask currentTask = null;

	public LoginTask(String url, Object request, Class<?> clazz,
			ResponseCallback callback) {
		super(url, request, clazz, callback);
	}

	@Override
	public void startOrMerge() {
		if (currentTask != null && currentTask.running) {
			Logger.debug("LoginTask", "出现多个登录任务");
			currentTask.listener = this.listener;
		} else {
			currentTask = this;
			super.startOrMerge(); // start task;
		}
	}

	@Override
	public void run() {
		try {
			super.run(); // load data
		} finally {
			currentTask = null;
		}
	}

}
