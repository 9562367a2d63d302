package net.bravilix.welook.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.data.manager.AccountType;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.LoginTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LoginRequest;
import net.bravilix.welook.protocol.bean.LoginResponse;
import net.bravilix.welook.protocol.bean.ThirdLoginRequest;
import net.bravilix.welook.ui.dialogs.LoginDialog;
import net.bravilix.welook.util.ToastHelper;

import org.simple.eventbus.EventBus;

/**
 * Error reporting for failed tasks, silent re-login on an expired token, and logout.
 */
public class SessionManager {

	/** Set when the account signed in elsewhere; the next resumed screen handles it. */
	public static boolean pendingLogout = false;

	/**
	 * errorCode is the task code (1 no network, 7 no token), result the server result (401 =
	 * token expired).
	 */
	public static void showError(Context ctx, int errorCode, int result) {
		if (ctx == null) {
			return;
		}
		if (errorCode == 1) {
			new ToastHelper(ctx).showToast(R.string.please_connect_network);
		} else if ((errorCode == 7 || result == 401) && ctx instanceof Activity) {
			if (result == 401) {
				reLogin();
			} else {
				LoginDialog.showLoginDialog((Activity) ctx, null);
			}
		} else {
			new ToastHelper(ctx).showToast(R.string.operation_fail);
		}
	}

	public static void handleError(Context ctx, int errorCode, int result) {
		showError(ctx, errorCode, result);
	}

	/**
	 * Logs in again with the stored account, in the background. May be called from any thread.
	 */
	public static void reLogin() {
		AccountInfo acc = AppSession.instance().getAccount();
		if (acc == null) {
			return;
		}
		AccountType type = acc.getAccountType();
		Object request;
		String url;
		if (type == AccountType.QQ || type == AccountType.WEIBO || type == AccountType.WEIXIN) {
			ThirdLoginRequest req = new ThirdLoginRequest();
			req.setSso_id(acc.getThirdUid());
			req.setType(type.value);
			request = req;
			url = ServerConfig.getUrlThirdLogin();
		} else {
			if (acc.getWitNumber() == null || acc.getPassword() == null) {
				return;
			}
			LoginRequest req = new LoginRequest();
			req.setAccount(acc.getWitNumber());
			req.setPassword(acc.getPassword());
			req.setType(AccountType.WITNESS_NUMBER.value);
			request = req;
			url = ServerConfig.getUrlLogin();
		}
		new LoginTask(url, request, LoginResponse.class, new LoginHandler()).startOrMerge();
	}

	/** Logs out: clears the session and tells the screens. */
	public static void logout() {
		AppSession.instance().setAccount(null);
		EventBus.getDefault().post("logout");
		App.getContext().sendBroadcast(new Intent("logout"));
	}

	/** The account signed in on another device: log out here and offer a new login. */
	public static void handleOtherLogin(Activity activity) {
		pendingLogout = false;
		logout();
		LoginDialog.showLoginDialog(activity, null);
	}
}
