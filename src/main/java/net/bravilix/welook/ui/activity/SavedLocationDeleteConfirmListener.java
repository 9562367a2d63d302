/*
 * Runs when the delete dialog's positive button is pressed. It shows the deleting progress and
 * builds a LocFavDeleteRequest with the Position id narrowed to int. It then cancels the
 * activity's pending request and stores the new NetTask in currentTask.
 * SavedLocationActivity.onResult handles the response in its LocFavDeleteRequest branch, which
 * also ends the progress.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;

import net.bravilix.welook.R;
import net.bravilix.welook.data.db.bean.Position;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LocFavDeleteRequest;
import net.bravilix.welook.protocol.bean.LocFavDeleteResponse;

class SavedLocationDeleteConfirmListener implements DialogInterface.OnClickListener {

	final SavedLocationActivity activity;
	final Position position;
	
	SavedLocationDeleteConfirmListener(SavedLocationActivity activity, Position position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface d, int btn) {
		activity.onProgress(R.string.deleting);
		LocFavDeleteRequest rq = new LocFavDeleteRequest();
		rq.setFid((int) position.getId());
		if (activity.currentTask != null) {
			activity.currentTask.cancel();
		}
		activity.currentTask = new NetTask(ServerConfig.getUrlLocFavDel(), rq,
				LocFavDeleteResponse.class, activity);
		activity.currentTask.execute();
	}

}
