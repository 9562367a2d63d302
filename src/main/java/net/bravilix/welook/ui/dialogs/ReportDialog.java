/*
 * Shows a report dialog for a topic: four reason checkboxes, a cancel button and a submit button.
 * Submit passes the dialog's checkedItems array to submitReport, which packs it into a bit mask.
 * If the network is up and at least one reason is ticked, it sends a ReportRequest through a
 * NetTask. All feedback messages go through the activity, which must implement CallbackListener.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.witness.utils.Logger;
import com.witness.utils.net.NetworkUtils;

import net.bravilix.welook.R;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ReportRequest;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.util.CallbackListener;

/**
 * 这个类负责举报信息的地方
 * 
 */
public class ReportDialog {

	/**
	 * Set by showReportDialog, so submitReport sends the id from the last call.
	 */
	long tid;
	private boolean submitReport(Activity activity,boolean[] k){
		// Reads indices 0 to 3, so the array needs at least four entries.
		Logger.debug("doSubmit", k[0]+","+k[1]+","+k[2]+","+k[3]);
		int tag = 0;
		for (int j = 0; j < k.length; j++) {
			if (k[j]){
				// Reason j sets bit j: ticking the first and third reasons gives 1 + 4 = 5.
				tag |= 1 << j;
			}
		}
		if (!NetworkUtils.isNetworkAvailable(activity)){
			((CallbackListener)activity).onErrorCode(R.string.please_connect_network);
        	return false;
		}else if (tag==0){
			((CallbackListener)activity).onErrorCode(R.string.please_select_reason);
			return false;
		}else{
			((CallbackListener)activity).onErrorCode(R.string.report_success);
			ReportRequest req = new ReportRequest();
            req.setTid(tid);
            req.setReason(tag);
            NetTask task = new NetTask(ServerConfig.getUrlReport(), req, Response.class, null);
            task.execute();
        	return true;
		}
	}

	public void showReportDialog(final Activity activity,long tid) {
		this.tid=tid;
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		String[] items={activity.getResources().getString(R.string.report_politics),
				activity.getResources().getString(R.string.report_sex),activity.getResources().getString(R.string.report_rumor),
				activity.getResources().getString(R.string.report_sell)};
		// Cancelable is off, so the dialog is closed through its buttons, which close it themselves.
		dialog.params.cancelable=false;
		dialog.params.dismissOnClick=false;
		dialog.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				
			}
		});
		dialog.setTitle(R.string.report_reason);
		dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton(R.string.submit, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// When submitReport returns false the dialog stays open, so the choice can be
				// changed and sent again.
				if(submitReport(activity, ((CustomDialog)dialog).getDialogParams().checkedItems)){
					dialog.dismiss();
				}
			}
		});
		dialog.params.dialogType=2;
		dialog.show();
	}
}
