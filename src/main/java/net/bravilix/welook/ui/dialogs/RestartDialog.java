package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.AuthorizedRequest;
import net.bravilix.welook.protocol.bean.Response;

/**
 * Ends the session so the user logs in again: after a confirmation (logout in Settings) or at
 * once (server switched in DebugConfig).
 */
public class RestartDialog {

	/** Ends the session on the server (user/logout with this session's token), then here. */
	static void endSession() {
		new NetTask(ServerConfig.getUrlLogout(), new AuthorizedRequest(), Response.class, null).execute();
		SessionManager.logout();
	}

	/** Asks before logging out; the listener gets result 0 once the session is ended. */
	public void show(Activity activity, final DialogListener listener) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitle(R.string.tip);
		dialog.setMessage(R.string.sure_to_logout);
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				endSession();
				if (listener != null)
					listener.onDialogResult(0);
			}
		});
		dialog.show();
	}

	/** force ends a logged-in session without asking; otherwise the user is asked first. */
	public void show(boolean force) {
		if (!AppSession.instance().isLoggedIn())
			return;
		if (force) {
			endSession();
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(App.getContext());
		dialog.setMessage(R.string.sure_to_logout);
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				endSession();
			}
		});
		dialog.show();
	}
}
