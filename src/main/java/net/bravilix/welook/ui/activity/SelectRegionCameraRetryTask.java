/*
 * Retries moveCameraIfReady every 500 ms on the activity's handler. The pre-increment stops
 * reposting once retryCount reaches maxRetries.
 */
package net.bravilix.welook.ui.activity;

class SelectRegionCameraRetryTask implements Runnable {

	final SelectRegionActivity activity;

	SelectRegionCameraRetryTask(SelectRegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(!activity.moveCameraIfReady()) {
			if (++activity.retryCount < activity.maxRetries)
				activity.handler.postDelayed(this, 500);
		}
	}

}
