/*
 * Finishes SelectRegionActivity; onBackPressed schedules it so the screen closes no sooner than
 * about one second after onCreate.
 */
package net.bravilix.welook.ui.activity;

class SelectRegionFinishTask implements Runnable {

	final SelectRegionActivity activity;

	SelectRegionFinishTask(SelectRegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}

}
