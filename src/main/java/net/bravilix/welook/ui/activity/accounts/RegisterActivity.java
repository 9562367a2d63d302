/*
 * Reuses the login screen for phone registration. The relabelled login button validates the input
 * into loginData and asks the server for a verify code. On success, responseListener opens
 * VerifyPhoneActivity with req_type 1, the phone and the password under request code 2002. When
 * that screen returns RESULT_OK, onActivityResult logs in with the same phone and password as a
 * PHONE account through loginCallback. The forget-password view becomes an agreement link that
 * opens Settings_UrlBrowser.
 */
package net.bravilix.welook.ui.activity.accounts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AccountType;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.LocationUploadManager;
import net.bravilix.welook.data.message.LoginTask;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.BindPhoneRequest;
import net.bravilix.welook.protocol.bean.GetVerifyCodeRequest;
import net.bravilix.welook.protocol.bean.GetVerifyCodeResponse;
import net.bravilix.welook.protocol.bean.LoginRequest;
import net.bravilix.welook.protocol.bean.LoginResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.ui.activity.VerifyPhoneActivity;
import net.bravilix.welook.ui.activity.settings.Settings_UrlBrowser;
import net.bravilix.welook.ui.dialogs.ConfirmDialog;
import net.bravilix.welook.util.ViewUtils;

public class RegisterActivity extends LoginActivity {

	/**
	 * Relabels the inherited views after super.initData has set them up. afterTextChanged(null)
	 * reapplies the id watcher now that the hint is the phone hint.
	 */
	@Override
	protected void initData() {
		super.initData();
		loginButton.setText(R.string.register);
		forgetPasswordButton.setText(R.string.agreement);
		titleText.setText(R.string.register_account);
		idInput.setHint(R.string.hint_phone);
		idWatcher.afterTextChanged(null);
		forgetPasswordButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the parent's login with the verify-code request. Nothing is sent when
	 * validateInput(true) fails.
	 */
	@Override
	public void onClickLogin(View view) {
		if (validateInput(true)) {
			hideKeyboard();
			requestVerifyCode();
		}
	}

	@Override
	protected void hideKeyboard() {
		if (idInput.hasFocus()) {
			ViewUtils.hideKeyboard(this, idInput);
		} else if (passwordInput.hasFocus()) {
			ViewUtils.hideKeyboard(this, passwordInput);
		}
	}

	protected void requestVerifyCode() {
		onProgress(R.string.please_wait_moment);
		GetVerifyCodeRequest req = new GetVerifyCodeRequest();
		// validateInput stored the phone number in loginData. The same value goes to the code
		// request, the verify screen and the final login.
		req.setMobile(loginData.getPhone());
		// The reply reaches responseListener with this request as req, which sends it down the
		// openVerifyPhone branch.
		new NetTask(ServerConfig.getUrlGetCode(), req,
				GetVerifyCodeResponse.class, responseListener).execute();
	}

	/**
	 * Runs from the success branch, so it first clears the progress. 2002 is the request code that
	 * onActivityResult checks before logging in.
	 */
	protected void openVerifyPhone() {
		onFinished();
		onErrorCode(R.string.code_sended);
		Intent i = new Intent(this, VerifyPhoneActivity.class);
		i.putExtra("req_type", 1);
		i.putExtra("phone", loginData.getPhone());
		i.putExtra("pw", loginData.getPassword());
		startActivityForResult(i, 2002);

	}

	/**
	 * Success requires taskId 0 and result 100. Code and bind-phone replies open the verify
	 * screen. Any other successful request logs in with the phone and password as an EMAIL account
	 * through LoginTask. On failure, a code request with a non-empty server message shows that
	 * message in a dialog. Every other failure goes to showError, with 100 used when the reply is
	 * null.
	 */
	ResponseCallback responseListener = new ResponseCallback() {

		@Override
		public void onResult(int taskId, Object req, Object result) {
			Response resp = (Response) result;
			onFinished();
			if (taskId == 0 && resp != null
					&& resp.getResult() == 100) {
				LoginRequest loginReq = new LoginRequest();
				if (req instanceof GetVerifyCodeRequest
						|| req instanceof BindPhoneRequest) {
					openVerifyPhone();
				} else {
					onProgress(R.string.logging);
					loginReq.setAccount(loginData.getPhone());
					loginReq.setPassword(loginData.getPassword());
					loginReq.setType(AccountType.EMAIL.value);

					thirdPartyBind = true;
					new LoginTask(ServerConfig.getUrlLogin(), loginReq,
							LoginResponse.class, loginCallback).execute();
					LocationUploadManager.getInstance().clearUploadTime();
				}

			} else {
				if (req instanceof GetVerifyCodeRequest) {
					if (resp != null
							&& !TextUtils.isEmpty(((GetVerifyCodeResponse) resp)
									.getMsg())) {
						ConfirmDialog d = new ConfirmDialog(
								RegisterActivity.this);
						d.setTitle(R.string.tip);
						d.setMessage(((GetVerifyCodeResponse) resp).getMsg());
						d.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
						d.show();
					} else {
						SessionManager.showError(RegisterActivity.this,
								taskId,
								resp != null ? resp.getResult()
										: 100);
					}
				} else {
					SessionManager.showError(RegisterActivity.this, taskId,
							resp != null ? resp.getResult() : 100);
				}
			}
		}

	};

	/**
	 * Only the verify screen's RESULT_OK under 2002 starts the login. thirdPartyBind is set before
	 * the request, as in the other login path, and the location upload time is cleared once it
	 * starts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 2002) {
			onProgress(R.string.logging);
			LoginRequest loginReq = new LoginRequest();

			loginReq.setAccount(loginData.getPhone());
			loginReq.setPassword(loginData.getPassword());
			loginReq.setType(AccountType.PHONE.value);
			thirdPartyBind = true;
			new NetTask(ServerConfig.getUrlLogin(), loginReq,
					LoginResponse.class, loginCallback).execute();
			LocationUploadManager.getInstance().clearUploadTime();
		}
	}

	/**
	 * The agreement view opens the browser screen; every other click falls through to the login
	 * screen's handling.
	 */
	@Override
	public void onClick(View v) {
		if (v == forgetPasswordButton) {
			Intent intent = new Intent(this, Settings_UrlBrowser.class);
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on the first run do thirdPartyBind stay false and the sort mode stay untouched.
		if (!AppSession.instance().isFirstRun()) {
			AppSession.instance().setSortMode(1);
			thirdPartyBind = true;
		}
	}
}
