/*
 * Drives sign-in either by a typed account or through a QQ, Weibo or WeiXin client. A typed login
 * runs validateInput, which classifies the id and fills loginData, then startPhoneLogin, which
 * starts a LoginTask. A third-party login runs a start*Login method, then onLoginResult, which
 * copies the provider's uid and token into loginData, then onUserInfoResult, which calls
 * startThirdLogin. Both requests end in loginCallback, which saves loginData to AppSession and
 * either opens the first-login screen or just finishes; thirdPartyBind changes that choice.
 */
package net.bravilix.welook.ui.activity.accounts;

import app.util.PhoneValidator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.push.PushDispatcher;
import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import java.util.Locale;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.LoginHandler;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.data.manager.AccountType;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.LoginTask;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LoginRequest;
import net.bravilix.welook.protocol.bean.LoginResponse;
import net.bravilix.welook.protocol.bean.ThirdLoginRequest;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.activity.CountryListActivity;
import net.bravilix.welook.ui.activity.FirstLoginActivity;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.ui.dialogs.LoadingDialog;
import net.bravilix.welook.util.HintCenteringWatcher;
import net.bravilix.welook.util.ViewUtils;
import net.bravilix.welook.util.thirdpartyaccount.LoginListener;
import net.bravilix.welook.util.thirdpartyaccount.QQLogin;
import net.bravilix.welook.util.thirdpartyaccount.ThirdPartyLogin;
import net.bravilix.welook.util.thirdpartyaccount.WeiXinLogin;
import net.bravilix.welook.util.thirdpartyaccount.WeiboLogin;
import net.bravilix.welook.wxapi.WXEntryActivity;

@LayoutBinding(layout = R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginListener
{
	@ViewBinding(id = R.id.root)
	View rootView;
	@ViewBinding(id = R.id.back, clickable = true)
	View backButton;
	@ViewBinding(id = R.id.title_text)
	TextView titleText;
	@ViewBinding(id = R.id.id_root)
	View idRoot;
	@ViewBinding(id = R.id.country, clickable = true)
	TextView countryButton;
	@ViewBinding(id = R.id.id)
	EditText idInput;
	@ViewBinding(id = R.id.password_root)
	View passwordRoot;
	@ViewBinding(id = R.id.password)
	EditText passwordInput;
	@ViewBinding(id = R.id.eye, clickable = true)
	ImageView eyeToggle;
	@ViewBinding(id = R.id.login, clickable = true)
	TextView loginButton;
	@ViewBinding(id = R.id.forget_password, clickable = true)
	TextView forgetPasswordButton;
	@ViewBinding(id = R.id.third_party_login)
	View thirdPartyLogin;
	@ViewBinding(id = R.id.login_qq, clickable = true)
	View qqLoginButton;
	@ViewBinding(id = R.id.login_weibo, clickable = true)
	View weiboLoginButton;
	@ViewBinding(id = R.id.login_weixin, clickable = true)
	View weixinLoginButton;

	/**
	 * Set by whichever start*Login ran last; onLoginResult treats a non-null value as a
	 * third-party flow, and activity results and new intents are forwarded to it.
	 */
	ThirdPartyLogin thirdPartyAccount;
	/**
	 * Copied from the provider profile in startThirdLogin and passed to FirstLoginActivity only
	 * when the server marks a registration.
	 */
	int gender;

	LoadingDialog dialog;
	/**
	 * Screen width less the password field's side margins, shared by both hint watchers.
	 */
	int fieldWidth;
	HintCenteringWatcher idWatcher;

	NetTask loginTask;

	AccountKind loginType = AccountKind.PHONE;

	/**
	 * Collects the account type, id, password and third-party tokens across steps; loginCallback
	 * stores it in AppSession on every response, whether or not it succeeded.
	 */
	AccountInfo loginData = new AccountInfo();
	String countryName = "中国";
	/**
	 * Prefixed to a phone id in validateInput, so an id D is stored as +86D; a country-list result
	 * replaces it.
	 */
	String countryCode = "+86";
	String pendingId = "";
	String pendingPassword = "";

	/**
	 * initViews toggles once, so the field starts masked.
	 */
	boolean passwordVisible = true;// 初始为true，点击眼睛图标时，变成false，代表密码不可见

	/**
	 * When true, a successful typed (non-provider) login opens the first-login screen instead of
	 * finishing with a notice.
	 */
	public boolean thirdPartyBind = false;

	private void startWeiboLogin()
	{
		showLoadingDialog(R.string.please_wait_moment);
		thirdPartyAccount = new WeiboLogin(this);
		thirdPartyAccount.login(this, this);
		loginData.setAccountType(net.bravilix.welook.data.manager.AccountType.WEIBO);
	}

	/**
	 * Tags loginData with the provider, because onUserInfoResult and startThirdLogin branch on the
	 * account type.
	 */
	private void startQqLogin()
	{
		showLoadingDialog(R.string.please_wait_moment);
		thirdPartyAccount = new QQLogin(this);
		loginData.setAccountType(net.bravilix.welook.data.manager.AccountType.QQ);
		thirdPartyAccount.login(this, this);
	}

	private void startWeixinLogin()
	{
		showLoadingDialog(R.string.please_wait_moment);
		thirdPartyAccount = new WeiXinLogin(this);

		loginData.setAccountType(net.bravilix.welook.data.manager.AccountType.WEIXIN);
		thirdPartyAccount.login(this, this);
		// Only the WeiXin client is also held in AppSession, and onDestroy clears it.
		AppSession.instance().setThirdPartyAccount(thirdPartyAccount);
	}

	private void openRetrievePassword()
	{
		Intent intent = new Intent(this, RetrievePasswordActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * getSelectionStart returns -1 when there is no selection, so the caret is put back after the
	 * transformation swap only for a real offset.
	 */
	private void togglePasswordVisibility()
	{
		int cursorPosition = passwordInput.getSelectionStart();
		if (!passwordVisible)
		{
			passwordVisible = true;
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			eyeToggle.setImageResource(R.drawable.eye);
		}
		else
		{
			passwordVisible = false;
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			eyeToggle.setImageResource(R.drawable.eye_gray);
		}
		if (cursorPosition >= 0)
			passwordInput.setSelection(cursorPosition);
	}

	/**
	 * Measures the views, then derives the usable field width, e.g. a 1080-pixel screen with
	 * 30-pixel margins gives 1020. The cast requires passwordInput's parent to be a
	 * RelativeLayout. Calling afterTextChanged(null) runs each watcher once for the initial text,
	 * before any typing.
	 */
	@Override
	protected void initData()
	{
		titleText.setText(R.string.login);
		idInput.setSelection(0);
		forgetPasswordButton.setVisibility(View.VISIBLE);

		rootView.requestLayout();
		rootView.measure(0, 0);
		idRoot.measure(0, 0);
		idRoot.requestLayout();

		idInput.requestLayout();

		idInput.measure(0, 0);
		passwordInput.measure(0, 0);

		RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) passwordInput.getLayoutParams();
		fieldWidth = getResources().getDisplayMetrics().widthPixels - pp.leftMargin - pp.rightMargin;
		idWatcher = new HintCenteringWatcher(idInput, fieldWidth);
		HintCenteringWatcher passwordWatcher = new HintCenteringWatcher(passwordInput, fieldWidth);

		idInput.addTextChangedListener(idWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);

		idWatcher.afterTextChanged(null);
		passwordWatcher.afterTextChanged(null);
	}

	/**
	 * A result of 0 with a provider client copies its uid, token and verify code into loginData
	 * for startThirdLogin and logs the client out three seconds later; both thirdPartyBind
	 * branches show the same progress text. Any other result closes WXEntryActivity and ends
	 * progress, and -3 also shows the app-not-installed message.
	 */
	@Override
	public void onLoginResult(int result, AccountInfo info)
	{
		Logger.debug("LoginActivity", "loginResult:" + result + "," + info);
		dismissLoadingDialog();
		if (result == 0)
		{
			if (thirdPartyAccount != null)
			{
				if(thirdPartyBind){
					onProgress(R.string.logging);
				}else{
					onProgress(R.string.logging);
				}
				
				loginData.thirdUid = info.thirdUid;
				loginData.thirdToken = info.thirdToken;
				loginData.verifyCode = info.verifyCode;

				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						thirdPartyAccount.logout();
					}
				}, 3000);

			}
			else
			{
				onFinished();
			}
		}
		else
		{
			App.finishActivity(WXEntryActivity.class);
			onFinished();
			if (result == -3)
			{
				onErrorCode(R.string.app_not_installed);
			}
		}
	}

	/**
	 * Acts only when loginData holds a QQ, Weibo or WeiXin type; for other types it only dismisses
	 * the dialog and closes WXEntryActivity. A zero result with a profile continues to
	 * startThirdLogin, and anything else ends progress.
	 */
	@Override
	public void onUserInfoResult(int result, UserInfo info)
	{
		Logger.debug("LoginActivity", "getUserInfoResult :" + result + "," + loginData.getAccountType() + "," + info);
		dismissLoadingDialog();
		App.finishActivity(WXEntryActivity.class);
		if (loginData.getAccountType() == net.bravilix.welook.data.manager.AccountType.QQ
				|| loginData.getAccountType() == net.bravilix.welook.data.manager.AccountType.WEIBO
				|| loginData.getAccountType() == net.bravilix.welook.data.manager.AccountType.WEIXIN)
		{
			if (result == 0 && null != info)
			{
				Logger.info("LoginActivity", "登录结果:" + result + "\n昵称:" + info.getNickname() + "\n性别:"
						+ (info.getSex() == UserInfo.Sex.MALE.getValue() ? "男" : "女头像:" + info.getAvatar()));
				startThirdLogin(info);
			}
			else
			{
				// failed!!!!
				onFinished();
			}
		}
	}

	/**
	 * Returns true only for a recognised id and a trimmed password of at least six characters;
	 * each false path shows a message. The password is stored before any check runs. The id is
	 * tried as a phone first, then (unless onlyPhone) as a number accepted by isValidWitNum, then
	 * as an email, and the first match sets the account type. For example, "12345" fails the
	 * password check and "123456" passes.
	 */
	protected boolean validateInput(boolean onlyPhone)
	{
		boolean ok = false;

		String id = idInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();

		loginData.setPassword(password);

		if (id.isEmpty())
		{
			onMessage("请输入账号");
		}
		else
		{
			if (PhoneValidator.isPhoneNumber(id))
			{
				loginData.setPhone(countryCode + id);
				loginData.setAccountType(net.bravilix.welook.data.manager.AccountType.PHONE);
			}
			else if (onlyPhone)
			{
				onErrorCode(R.string.please_input_right_phone);
				return ok;
			}
			else
			{
				if (UserInfo.isValidWitNum(id) >= 0)
				{
					loginData.setWitNumber(id);
					loginData.setAccountType(net.bravilix.welook.data.manager.AccountType.WITNESS_NUMBER);
				}
				else if (PhoneValidator.isEmail(id))
				{
					loginData.setEmail(id);
					loginData.setAccountType(net.bravilix.welook.data.manager.AccountType.EMAIL);
				}
				else
				{
					onErrorCode(R.string.input_id_tip_error);
					return ok;
				}
			}

			if (password.length() == 0)
				onMessage("密码不能为空");
			else if (password.length() < 6)
				onMessage("密码不能少于6位");
			else
				ok = true;
		}

		return ok;
	}

	/**
	 * 界面初始化
	 */
	@Override
	protected void initViews()
	{
		// 初始密码不可见
		togglePasswordVisibility();
		PushDispatcher.getInstance().setUserId((Long) null);
	}

	/**
	 * 开始账号登录
	 */
	protected void startPhoneLogin()
	{
		hideKeyboard();
		onProgress(R.string.logging);
		Logger.debug("LoginActivity", "startCheckPhone");
		LoginRequest entity = new LoginRequest();
		if (loginData.getAccountType() == net.bravilix.welook.data.manager.AccountType.PHONE)
		{
			entity.setAccount(loginData.getPhone());
			entity.setType(net.bravilix.welook.data.manager.AccountType.PHONE.value);
		}
		else if (loginData.getAccountType() == net.bravilix.welook.data.manager.AccountType.EMAIL)
		{
			entity.setAccount(loginData.getEmail());
			entity.setType(net.bravilix.welook.data.manager.AccountType.EMAIL.value);
		}
		else if (loginData.getAccountType() == net.bravilix.welook.data.manager.AccountType.WITNESS_NUMBER)
		{
			entity.setAccount(loginData.getWitNumber());
			entity.setType(net.bravilix.welook.data.manager.AccountType.WITNESS_NUMBER.value);
		}
		entity.setPassword(loginData.getPassword());

		loginTask = new LoginTask(ServerConfig.getUrlLogin(), entity, LoginResponse.class, loginCallback);
		loginTask.startOrMerge();
	}

	/**
	 * 开始第三方登录请求
	 */
	protected void startThirdLogin(UserInfo info)
	{
		hideKeyboard();
		if(thirdPartyBind){
			onProgress(R.string.logging);
		}else{
			onProgress(R.string.logging);
		}		
		
		gender = info.getSex();
		
		Logger.debug("LoginActivity", "startThirdLogin" + thirdPartyBind);
		ThirdLoginRequest entity = new ThirdLoginRequest();
		entity.setSso_id(loginData.thirdUid);
		if (loginData.getAccountType() == net.bravilix.welook.data.manager.AccountType.QQ)
		{
			entity.setType(net.bravilix.welook.data.manager.AccountType.QQ.value);
		}
		else if (loginData.getAccountType() == net.bravilix.welook.data.manager.AccountType.WEIBO)
		{
			entity.setType(net.bravilix.welook.data.manager.AccountType.WEIBO.value);
		}
		else if (loginData.getAccountType() == net.bravilix.welook.data.manager.AccountType.WEIXIN)
		{
			entity.setType(net.bravilix.welook.data.manager.AccountType.WEIXIN.value);
			entity.setSso_id(info.getDescription());
		}

		entity.setAvatar(TextUtils.isEmpty(info.getAvatar()) ? "" : info.getAvatar());
		entity.setLang(Locale.getDefault().toString());
		entity.setNickname(info.getNickname());

		loginTask = new LoginTask(ServerConfig.getUrlThirdLogin(), entity, LoginResponse.class, loginCallback);
		loginTask.startOrMerge();
	}

	/**
	 * Hides the keyboard only when one of the two inputs has focus.
	 */
	protected void hideKeyboard()
	{
		if (idInput.hasFocus())
			ViewUtils.hideKeyboard(this, idInput);
		else if (passwordInput.hasFocus())
			ViewUtils.hideKeyboard(this, passwordInput);
	}

	/**
	 * Only RESULT_OK results are handled: request 13, started from the country button, replaces
	 * the country name and code, and every OK result is also forwarded to the provider client.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 13 && data != null)
			{
				countryName = data.getStringExtra("country_name");
				countryCode = data.getStringExtra("country_code");
				countryButton.setText(countryCode);
			}

			if (thirdPartyAccount != null)
			{
				thirdPartyAccount.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
		{
			finish();
		}
		else if (loginButton == v)
		{
			onClickLogin(v);
		}
		else if (forgetPasswordButton == v)
		{
			openRetrievePassword();
		}
		else if (qqLoginButton == v)
		{
			startQqLogin();
		}
		else if (weiboLoginButton == v)
		{
			startWeiboLogin();
		}
		else if (weixinLoginButton == v)
		{
			startWeixinLogin();
		}
		else if (countryButton == v)
		{
			startActivityForResult(new Intent(this, CountryListActivity.class), 13);
		}
		// 开启关闭显示密码
		else if (eyeToggle == v)
		{
			togglePasswordVisibility();
		}
	}

	/**
	 * Runs for both typed and third-party requests. Progress ends, loginData goes to AppSession,
	 * and LoginHandler processes the raw response before the check. Success means requestType 0
	 * and result 100, and that branch reads the user info from the response. On failure a null
	 * response is reported as code 100.
	 */
	ResponseCallback loginCallback = new ResponseCallback()
	{
		@Override
		public void onResult(int requestType, Object extra, Object response)
		{
			LoginResponse res = (LoginResponse) response;
			onFinished();
			AppSession.instance().setAccount(loginData);
			new LoginHandler().onResult(requestType, extra, response);
			if (requestType == 0 && null != res && res.getResult() == 100)
			{
				setResult(RESULT_OK);
				boolean bReg = (res.getUserinfo().getReg() != 0) ? true : false;
				// 1 for provider accounts, 0 for phone, email or number logins.
				int loginThirdParty = (loginData.getAccountType() == AccountType.QQ
						|| loginData.getAccountType() == AccountType.WEIXIN || loginData.getAccountType() == AccountType.WEIBO) ? 1
						: 0;
				Logger.debug("LoginActivity", "type:" + loginData.getAccountType() + ",isReg" + bReg + "," + thirdPartyBind);
				// 第三方帐号且 reg 标记已设置，或绑定模式下的非第三方帐号登录
				if ((bReg && loginThirdParty == 1) || (thirdPartyBind == true && loginThirdParty == 0))
				{
					Intent intent = new Intent(LoginActivity.this, FirstLoginActivity.class);
					if(bReg)
						intent.putExtra("gender", gender);
					startActivity(intent);
					Intent locateIntent = new Intent();
					locateIntent.setAction("locate");
					// A locate broadcast goes out app-wide alongside the first-login screen.
					App.getInstance().sendBroadcast(locateIntent);
				}
				else
					onErrorCode(R.string.you_have_logged_in);
				finish();
			}
			else
			{
				SessionManager.showError(LoginActivity.this, requestType, res == null ? 100 : res.getResult());
			}
		}
	};

	/**
	 * Passing false lets number and email ids through, unlike the phone-only bind screen.
	 */
	public void onClickLogin(View v)
	{
		if (validateInput(false))
			startPhoneLogin();
	}

	/**
	 * The image memory cache is cleared before super.onCreate. After the first run, a held
	 * provider client gets the launch intent, the sort mode resets to 0 and the push user id is
	 * cleared.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ImageLoader.getInstance().getMemoryCache().clear();

		super.onCreate(savedInstanceState);

		if (!AppSession.instance().isFirstRun())
		{
			if (thirdPartyAccount != null)
				thirdPartyAccount.handleIntent(getIntent());

			AppSession.instance().setSortMode(0);
			PushDispatcher.getInstance().setUserId((Long) null);
		}
	}

	/**
	 * Drops the session's reference to the WeiXin client that startWeixinLogin set.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppSession.instance().setThirdPartyAccount((ThirdPartyLogin) null);
	}

	/**
	 * Intents delivered to this existing instance go to the provider client's handleIntent.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Logger.debug("LoginActivity", "one new Intent");
		if (thirdPartyAccount != null)
			thirdPartyAccount.handleIntent(intent);
	}

	/**
	 * The dialog is dismissed only when the activity is finishing, not on an ordinary pause.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if (isFinishing())
		{
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
	}
}
