/*
 * Screen for changing the logged-in user's password from an old and a new entry. A tap on
 * sureButton runs validateInput and then submitPasswordChange, which sends both trimmed passwords
 * in a ModifyUserInfoRequest through a NetTask. The reply arrives in responseListener, which on
 * result 100 writes the new password into the session account, saves it with LoginStatusRecorder
 * and finishes with RESULT_OK. The eye icon flips only the new-password field between plain and
 * masked text, tracked by passwordVisible. SetPasswordActivity reuses this layout, these fields
 * and the validation, but swaps in its own request and callback.
 */
package net.bravilix.welook.ui.activity.accounts;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ModifyUserInfoRequest;
import net.bravilix.welook.protocol.bean.ModifyUserInfoResponse;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.util.ViewUtils;
import net.bravilix.welook.util.thirdpartyaccount.LoginStatusRecorder;

@LayoutBinding(layout = R.layout.activity_retrive_password)
public class ModifyPasswordActivity extends BaseActivity implements OnClickListener {

	@ViewBinding(id = R.id.back, clickable = true)
	View backButton;
	@ViewBinding(id = R.id.title_text)
	TextView titleText;

	@ViewBinding(id = R.id.password)
	EditText oldPasswordInput;
	@ViewBinding(id = R.id.password1)
	EditText newPasswordInput;
	@ViewBinding(id = R.id.eye, clickable = true)
	ImageView eyeIcon;

	@ViewBinding(id = R.id.sure, clickable = true)
	TextView sureButton;

	NetTask requestTask;

	/**
	 * passwordVisible starts false, so this first toggle leaves the new password shown as plain
	 * text with the eye drawable until the icon is tapped.
	 */
	@Override
	protected void initData() {
		titleText.setText(R.string.modify_password);
		togglePasswordVisibility();
	}

	@Override
	protected void initViews() {
	}

	/**
	 * Checks the trimmed old password and then the new one; each must be non-empty and at least 6
	 * characters. The first failing check shows its message and returns false, so "abc" as the old
	 * password stops at the length check and the new password is never examined.
	 */
	protected boolean validateInput() {
		boolean ok = false;
		String oldPassword = oldPasswordInput.getText().toString().trim();
		String newPassword = newPasswordInput.getText().toString().trim();

		if (oldPassword.length() == 0) {
			onMessage("原密码不能为空");
		} else if (oldPassword.length() < 6) {
			onMessage("原密码不能少于6位");
		} else if (newPassword.length() == 0) {
			onMessage("新密码不能为空");
		} else if (newPassword.length() < 6) {
			onMessage("新密码不能少于6位");
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * Reads and trims the fields again rather than taking them from validateInput. The progress
	 * shown here is cleared by onFinished at the start of responseListener.
	 */
	protected void submitPasswordChange() {
		hideKeyboard();
		onProgress(R.string.submitting);
		ModifyUserInfoRequest req = new ModifyUserInfoRequest();

		String oldPassword = oldPasswordInput.getText().toString().trim();
		String newPassword = newPasswordInput.getText().toString().trim();
		req.setPassword_ori(oldPassword);
		req.setPassword_new(newPassword);
		requestTask = new NetTask(ServerConfig.getUrlModifyUserInfo(), req,
				ModifyUserInfoResponse.class, responseListener);
		requestTask.execute();
	}

	protected void hideKeyboard() {
		if (oldPasswordInput.hasFocus()) {
			ViewUtils.hideKeyboard(this, oldPasswordInput);
		} else if (newPasswordInput.hasFocus()) {
			ViewUtils.hideKeyboard(this, oldPasswordInput);
		}
	}

	/**
	 * A null reply goes to showError as code 100. On success the stored password is the field text
	 * read when the reply arrives, not the value that was sent.
	 */
	ResponseCallback responseListener = new ResponseCallback() {

		@Override
		public void onResult(int taskId, Object req, Object result) {
			ModifyUserInfoResponse resp = (ModifyUserInfoResponse) result;
			onFinished();
			if (resp != null && resp.getResult() == 100) {
				// Without a logged-in session there is no account to update, so only a message is
				// shown and the screen stays open.
				if (AppSession.instance().isLoggedIn()) {
					AccountInfo account = AppSession.instance().getAccount();
					account.setPassword(newPasswordInput.getText().toString()
							.trim());
					LoginStatusRecorder recorder = new LoginStatusRecorder(
							ModifyPasswordActivity.this);
					recorder.saveLoginInfo(account);
					onErrorCode(R.string.modify_password_success);
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					onMessage("登录状态异常");
				}
			} else {
				SessionManager.showError(ModifyPasswordActivity.this, taskId,
						resp != null ? resp.getResult() : 100);
			}
		}

	};

	boolean passwordVisible = false;

	/**
	 * Changing the transformation method can move the caret, so its position is saved first and
	 * restored afterwards. getSelectionStart returns -1 when there is no cursor, and the check
	 * skips that case.
	 */
	protected void togglePasswordVisibility() {
		int cursorPosition = newPasswordInput.getSelectionStart();
		if (!passwordVisible) {
			passwordVisible = true;
			newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			eyeIcon.setImageResource(R.drawable.eye);
		} else {
			passwordVisible = false;
			newPasswordInput
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			eyeIcon.setImageResource(R.drawable.eye_gray);
		}
		if (cursorPosition >= 0)
			newPasswordInput.setSelection(cursorPosition);
	}

	/**
	 * Dispatches by comparing the clicked view with the bound fields. sureButton is routed through
	 * onClickSure so a subclass can replace the submit path.
	 */
	@Override
	public void onClick(View v) {
		if (v == sureButton) {
			onClickSure(v);
		} else if (v == backButton) {
			finish();
		} else if (eyeIcon == v) {
			togglePasswordVisibility();
		}
	}

	public void onClickSure(View view) {
		if (validateInput())
			submitPasswordChange();
	}

}
