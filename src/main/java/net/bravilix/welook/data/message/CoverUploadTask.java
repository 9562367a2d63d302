/*
 * Uploads one local picture in two steps inside doWork. First a token request runs synchronously
 * on the same worker thread. Then the file goes up through the session's image loader, whose
 * completion handler wakes the waiting thread. On success result is the remote address built from
 * the returned key. Otherwise errorCode is -1 when there is no token and -2 when there is no key.
 */
package net.bravilix.welook.data.message;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.GetUploadTokenRequest;
import net.bravilix.welook.protocol.bean.GetUploadTokenResponse;

import org.json.JSONObject;

/**
 * Gets an upload token, then uploads the file; the listener hears the outcome on the main thread.
 */
public class CoverUploadTask extends BaseTask {

	final String localPath;
	final CoverUploadListener uploadListener;

	public CoverUploadTask(String localPath, CoverUploadListener l) {
		super(localPath, null);
		this.localPath = localPath;
		this.uploadListener = l;
		// Replaces the null listener passed to super, so BaseTask.run reports to this adapter.
		// Code 0 with a result goes to onUploadSuccess; any other outcome goes to onUploadFailed.
		listener = new ResponseCallback() {
			@Override
			public void onResult(int code, Object context, Object url) {
				if (code == 0 && url != null) {
					uploadListener.onUploadSuccess(CoverUploadTask.this.localPath, (String) url);
				} else {
					uploadListener.onUploadFailed(code, null, null);
				}
			}
		};
	}

	@Override
	protected void doWork() throws InterruptedException {
		NetTask tokenTask = new NetTask(ServerConfig.getUrlGetUploadToken(),
				new GetUploadTokenRequest(), GetUploadTokenResponse.class, null);
		// run(), not start(), so the token is ready before the upload begins.
		tokenTask.run();
		checkCancelled();
		GetUploadTokenResponse resp = (GetUploadTokenResponse) tokenTask.getResponse();
		if (resp == null || TextUtils.isEmpty(resp.getUptoken())) {
			// A 401 result also starts a new login before the task fails.
			if (resp != null && resp.getResult() == 401) {
				SessionManager.reLogin();
			}
			errorCode = -1;
			return;
		}
		final Object lock = new Object();
		final String[] key = new String[1];
		// The lock is held while put is called, so a completion that arrives at once blocks until
		// wait releases the lock and cannot notify too early.
		synchronized (lock) {
			AppSession.instance().getImageLoader().put(localPath, null, resp.getUptoken(),
					new UpCompletionHandler() {
						@Override
						public void complete(String k, ResponseInfo info, JSONObject obj) {
							synchronized (lock) {
								key[0] = obj == null ? null : obj.optString("key", null);
								lock.notifyAll();
							}
						}
					}, null);
			// Waits at most 3 × 60 × 1000 = 180000 ms. On a timeout the key stays null and the
			// task fails with -2.
			lock.wait(3 * 60 * 1000);
		}
		checkCancelled();
		if (TextUtils.isEmpty(key[0])) {
			errorCode = -2;
		} else {
			result = "http://uploads.example/" + key[0];
		}
	}
}
