/*
 * Sets a first password for a logged-in account, reusing ModifyPasswordActivity's layout, eye
 * toggle and validateInput. The old-password field is hidden and filled with nine characters so
 * that validateInput's checks on it pass, leaving only the new password to be checked. onClickSure
 * sends that password in a SetPasswordRequest, and its reply goes to responseListener2. On result
 * 100, responseListener2 saves the new password as the parent does, then sets the user info's
 * has-password flag to 1 and records it.
 */
package net.bravilix.welook.ui.activity.accounts;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.witness.utils.annotation.LayoutBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.SetPasswordRequest;
import net.bravilix.welook.protocol.bean.SetPasswordResponse;
import net.bravilix.welook.util.ViewUtils;
import net.bravilix.welook.util.thirdpartyaccount.LoginStatusRecorder;

@LayoutBinding(layout = R.layout.activity_retrive_password)
public class SetPasswordActivity extends ModifyPasswordActivity implements
		OnClickListener {

	/**
	 * Does not call super.initData; it sets the title itself, and the toggle starts with the new
	 * password shown as plain text.
	 */
	@Override
	protected void initData() {
		titleText.setText(R.string.set_password);
		newPasswordInput.setHint(R.string.please_iput_password);
		oldPasswordInput.setVisibility(View.GONE);
		oldPasswordInput.setText("111111111");
		togglePasswordVisibility();
	}

	@Override
	protected void hideKeyboard() {
		if (oldPasswordInput.hasFocus()) {
			ViewUtils.hideKeyboard(this, oldPasswordInput);
		} else if (newPasswordInput.hasFocus()) {
			ViewUtils.hideKeyboard(this, oldPasswordInput);
		}
	}

	/**
	 * Mirrors the parent's responseListener, which this screen never reaches because onClickSure
	 * passes this callback instead.
	 */
	ResponseCallback responseListener2 = new ResponseCallback() {

		@Override
		public void onResult(int taskId, Object req, Object result) {
			SetPasswordResponse resp = (SetPasswordResponse) result;
			onFinished();
			if (resp != null && resp.getResult() == 100) {
				if (AppSession.instance().isLoggedIn()) {
					AccountInfo account = AppSession.instance().getAccount();
					account.setPassword(newPasswordInput.getText().toString()
							.trim());
					LoginStatusRecorder recorder = new LoginStatusRecorder(
							SetPasswordActivity.this);
					recorder.saveLoginInfo(account);
					AppSession.instance().getUserInfo().setHasPwd(1);
					AppSession.instance().getUserInfo().record();
					onErrorCode(R.string.set_password_success);
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					onMessage("登录状态异常");
				}
			} else {
				SessionManager.showError(SetPasswordActivity.this, taskId,
						resp != null ? resp.getResult() : 100);
			}
		}

	};

	/**
	 * Replaces submitPasswordChange, so no old password is sent. The progress shown here is
	 * cleared by onFinished in responseListener2.
	 */
	@Override
	public void onClickSure(View view) {
		if (validateInput()){
			hideKeyboard();
			onProgress(R.string.submitting);
			
			SetPasswordRequest req = new SetPasswordRequest();
			String newPassword = newPasswordInput.getText().toString().trim();
			req.setPassword(newPassword);
			requestTask = new NetTask(ServerConfig.getUrlSetPassword(), req,
					SetPasswordResponse.class, responseListener2);
			requestTask.execute();
		}
	}

}
