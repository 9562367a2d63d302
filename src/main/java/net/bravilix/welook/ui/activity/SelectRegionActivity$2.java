package net.bravilix.welook.ui.activity;

/**
 * Closes the activity after the delay computed in onBackPressed.
 */
class SelectRegionActivity$2 implements Runnable {

	final SelectRegionActivity activity;

	SelectRegionActivity$2(SelectRegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}

}
