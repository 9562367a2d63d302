/*
 * Reuses the login screen to attach a phone number to the signed-in account. initData relabels the
 * screen and hides the password and third-party controls; the login button runs phone-only
 * validation and requests a verification code, and openVerifyPhone opens the verification screen.
 * A successful result from that screen writes the phone into the session's user info, saves it,
 * and returns the same data to the caller.
 */
package net.bravilix.welook.ui.activity.accounts;

import android.content.Intent;
import android.view.View;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.activity.VerifyPhoneActivity;

public class BindPhoneActivity extends RegisterActivity
{
    
	
	private void startBind(){
		if(validateInput(true)){
			hideKeyboard();
			onProgress(R.string.please_wait_moment);
			requestVerifyCode();
		}
	}
	
	@Override
	protected void initData()
	{
		super.initData();
		
		loginButton.setText(R.string.bind);
		titleText.setText(R.string.bind_phone);
		loginType = AccountKind.PHONE;
		thirdPartyLogin.setVisibility(View.GONE);
		// Sixteen characters pass validateInput's non-empty and six-character checks while the
		// field stays hidden.
		passwordInput.setText("1111111111111111");
		passwordRoot.setVisibility(View.GONE);
		
		//hide retrieve password button
		forgetPasswordButton.setVisibility(View.GONE);
		
		qqLoginButton.setVisibility(View.GONE);
		weiboLoginButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void openVerifyPhone(){
		onFinished();
		onErrorCode(R.string.code_sended);
		Intent intent = new Intent(this, VerifyPhoneActivity.class);
		intent.putExtra("phone", loginData.getPhone());
		intent.putExtra("req_type", 2);
		// Request code 2002 is matched in onActivityResult; results for other codes fall through
		// to the parent.
		startActivityForResult(intent, 2002);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == RESULT_OK && requestCode == 2002){
			String phone = data.getStringExtra("phone");
			UserInfo userInfo = AppSession.instance().getUserInfo();
			AppSession.instance().getUserInfo().setMobile(phone);
			userInfo.record();
			
			onErrorCode(R.string.bind_phone_success);
			//set result and finish bind phone activity
			setResult(RESULT_OK, data);
			finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == loginButton){
			startBind();
		}else{
			super.onClick(v);
		}
	}
}
