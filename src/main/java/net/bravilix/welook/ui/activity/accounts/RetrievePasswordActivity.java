/*
 * Recovers a password from a single input that accepts either a phone number or an email address.
 * validatePhone stores the trimmed text in inputText and sets retrieveType to 2 for an email, 1
 * otherwise. openRetrievePassword then sends either a verify-code request for countryCode plus the
 * text, or an email reset request; both replies come to this activity's onResult. A successful
 * code request opens VerifyPhoneActivity with req_type 3 under code 2003, and an OK result from it
 * closes this screen. A successful email request shows a dialog whose button closes the screen,
 * and result 303 shows a not-found dialog worded by retrieveType.
 */
package net.bravilix.welook.ui.activity.accounts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.witness.utils.Logger;

import app.util.PhoneValidator;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.GetVerifyCodeRequest;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.bean.RetrievePasswordRequest;
import net.bravilix.welook.ui.activity.CountryListActivity;
import net.bravilix.welook.ui.activity.VerifyPhoneActivity;
import net.bravilix.welook.ui.dialogs.ConfirmDialog;
import net.bravilix.welook.util.HintCenteringWatcher;
import net.bravilix.welook.util.ViewUtils;

public class RetrievePasswordActivity extends BindPhoneActivity implements View.OnClickListener, ResponseCallback {

	int retrieveType;

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		super.initData();
		// Type 1 requests a phone verify code and type 2 an email reset; validatePhone sets it from
		// what was typed.
		retrieveType = getIntent().getIntExtra("type", 0);
		titleText.setText(R.string.request_retrieve_password);
		loginButton.setText(R.string.sure);

		// The root and id views are measured before the button's layout params are read.
		// fieldWidth is the screen width minus the button's left and right margins, so 1080 px
		// with 32 px margins on each side gives 1016, which the new HintCenteringWatcher uses.
		idInput.setSelection(0);
		rootView.requestLayout();
		rootView.measure(0, 0);
		idRoot.measure(0, 0);
		idRoot.requestLayout();
		idInput.requestLayout();
		idInput.measure(0, 0);

		ViewGroup.MarginLayoutParams inputLayoutParams = (ViewGroup.MarginLayoutParams) loginButton
				.getLayoutParams();
		int width = getResources().getDisplayMetrics().widthPixels;
		fieldWidth = width - inputLayoutParams.leftMargin
				- inputLayoutParams.rightMargin;

		idWatcher = new HintCenteringWatcher(idInput, fieldWidth);
		idInput.addTextChangedListener(idWatcher);
		// Plain text input, so an email address can be typed into the same field as a phone
		// number.
		idInput.setInputType(InputType.TYPE_CLASS_TEXT);
		idRoot.requestLayout();

		// The hint is set after the watcher is attached. The closing afterTextChanged(null) applies
		// the watcher to the new hint.
		idInput.setHint(R.string.hint_retrieve_by_phone);

		idWatcher.afterTextChanged(null);
	}

	@Override
	protected void hideKeyboard() {
		if (idInput.hasFocus()) {
			ViewUtils.hideKeyboard(this, idInput);
		}
	}

	/**
	 * Set only by validatePhone and read by openRetrievePassword and onResult, so validation has
	 * to run before any request.
	 */
	String inputText;

	/**
	 * The type is chosen before the empty check, and only type 1 gets the phone-format check, so
	 * text that PhoneValidator.isEmail accepts passes without further tests.
	 */
	protected boolean validatePhone() {
		boolean ok = false;
		inputText = idInput.getText().toString().trim();
		retrieveType = PhoneValidator.isEmail(inputText) ? 2 : 1;
		if (inputText.length() == 0) {
			onErrorCode(R.string.phone_cant_be_empty);
		} else if (retrieveType == 1 && !PhoneValidator.isPhoneNumber(inputText)) {
			onErrorCode(R.string.please_input_right_phone);
		} else {
			ok = true;
		}
		return ok;
	}

	NetTask requestTask;

	protected void openRetrievePassword() {
		hideKeyboard();
		onProgress(R.string.please_wait_moment);
		Logger.debug("RetrievePasswordActivity", "startCheckPhone");
		// onClickLogin calls this only after validatePhone, which sets retrieveType to 1 or 2.
		if (retrieveType == 1) {
			GetVerifyCodeRequest req = new GetVerifyCodeRequest();
			// The country code is prefixed by plain concatenation, so code 86 and input 12345678
			// give 8612345678. onResult builds the same string for the verify screen.
			req.setMobile(countryCode + inputText);
			req.setType(1);
			new NetTask(ServerConfig.getUrlGetCode(), req, Response.class, this)
					.execute();
		} else if (retrieveType == 2) {
			RetrievePasswordRequest req = new RetrievePasswordRequest();
			req.setEmail(inputText);
			requestTask = new NetTask(
					ServerConfig.getUrlRetrievePwByEmail(), req,
					Response.class, this);
			requestTask.execute();
		}
	}

	@Override
	public void onResult(int taskId, Object req, Object result) {
		Response resp = (Response) result;
		onFinished();
		if (resp != null && resp.getResult() == 100) {
			if (req instanceof GetVerifyCodeRequest) {
				// goto verify code page
				Intent i = new Intent(this, VerifyPhoneActivity.class);
				i.putExtra("phone", countryCode + inputText);
				i.putExtra("req_type", 3);
				startActivityForResult(i, 2003);
			} else if (req instanceof RetrievePasswordRequest) {
				ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setTitle(R.string.tip);
				dialog.setMessage(R.string.retrieve_pw_by_email_success);
				dialog.setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						RetrievePasswordActivity.this.finish();
					}
				});
				dialog.show();
			}
		} else if (resp != null && resp.getResult() == 303) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitle(R.string.tip);
			if (retrieveType == 2) {
				dialog.setMessage(R.string.email_not_exist);
			} else {
				dialog.setMessage(R.string.phone_not_exist);
			}
			dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			SessionManager.showError(this, taskId,
					resp != null ? resp.getResult() : 100);
		}
	}

	/**
	 * The country list result needs its data extras. The verify screen's OK result under 2003 just
	 * closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2004 && data != null) {
				countryName = data.getStringExtra("country_name");
				countryCode = data.getStringExtra("country_code");
				countryButton.setText(countryCode);
			} else if (2003 == requestCode) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only back, the confirm button and the country code are handled here; the parent's click
		// handling is not called.
		if (v == backButton) {
			finish();
		} else if (loginButton == v) {
			onClickLogin(v);
		} else if (countryButton == v) {
			startActivityForResult(new Intent(this, CountryListActivity.class), 2004);
		}
	}

	@Override
	public void onClickLogin(View view) {
		if (validatePhone()) {
			openRetrievePassword();
		}
	}

}
