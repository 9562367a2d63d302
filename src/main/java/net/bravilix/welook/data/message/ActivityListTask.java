package net.bravilix.welook.data.message;

import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.bean.ActivityListResponse;

/**
 * Loads the activity list and keeps it in AppSession before the caller hears of it.
 */
public class ActivityListTask extends NetTask {

	public ActivityListTask(String url, Object request, Class<?> clazz, ResponseCallback callback) {
		super(url, request, clazz, callback);
	}

	@Override
	protected void doWork() {
		super.doWork();
		if (result instanceof ActivityListResponse && ((ActivityListResponse) result).getResult() == 100) {
			AppSession.instance().setActivities(((ActivityListResponse) result).getActivities());
		}
	}
}
