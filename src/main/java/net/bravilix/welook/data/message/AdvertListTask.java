/*
 * Runs the network request through NetTask. If the parsed response reports result 100, it replaces
 * the session's adverts with the headlines before BaseTask posts the outcome to the callback.
 */
package net.bravilix.welook.data.message;

import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.bean.AdsListResponse;

/**
 * Loads the headline adverts into AppSession.adverts.
 */
public class AdvertListTask extends NetTask {

	public AdvertListTask(String url, Object request, Class<?> clazz, ResponseCallback callback) {
		super(url, request, clazz, callback);
	}

	@Override
	protected void doWork() {
		super.doWork();
		if (result instanceof AdsListResponse && ((AdsListResponse) result).getResult() == 100) {
			// Cleared first, so old headlines do not remain beside the new ones.
			AppSession.instance().adverts.clear();
			AppSession.instance().adverts.putItems(((AdsListResponse) result).getHeadlines(), 0, 0);
		}
	}
}
