/*
 * Provides the base for FragmentActivity screens, with the same startup, transition, toast and
 * progress-dialog flow as BaseActivity. The differences: the startup result is kept in
 * loginRequired, the hooks run as initViews, initData and then initListeners, and there is no
 * separate loading dialog. Start variants without animation are added. rootView is bound by the
 * injector to the view with id root during onCreate.
 */
package net.bravilix.welook.ui.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.inject.ViewInjector;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppStartup;
import net.bravilix.welook.ui.dialogs.LoadingDialog;
import net.bravilix.welook.util.CallbackListener;
import net.bravilix.welook.util.DeviceUtils;
import net.bravilix.welook.util.ProgressListener;
import net.bravilix.welook.util.ToastHelper;

public class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener, ProgressListener, CallbackListener {
	/**
	 * This holds the result of the startup check from onCreate, so subclasses can read it after
	 * super.onCreate.
	 */
	protected boolean loginRequired = false;
	LoadingDialog progressDialog;
	ToastHelper toastHelper;
	/**
	 * Filled by injectActivity in onCreate; it stays null if the layout has no root view.
	 */
	@ViewBinding(id = R.id.root)
	protected View rootView;

	protected void initViews() {
	}

	protected void initListeners() {
	};

	protected void initData() {
	}

	/** Hook a subclass calls once its content view is set. */
	protected void initContent() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate; onDestroy likewise unregisters first.
		App.addActivity(this);
		super.onCreate(savedInstanceState);
		DeviceUtils.disableHardwareAcceleration(this);
		loginRequired = AppStartup.onAppStart(false, this);
		// The app is restarted when a login is needed, unless a subclass turns the check off;
		// setup below still runs after the call.
		if (loginRequired && shouldCheckLogin())
			App.restart(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ViewInjector.getInstance().injectLayout(BaseFragmentActivity.this);
		ViewInjector.getInstance().injectActivity(BaseFragmentActivity.this);
		initViews();
		initData();
		initListeners();
	}

	protected boolean shouldCheckLogin() {
		return true;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.anim_null);
	}

	/**
	 * Both transitions are set to anim_null, so the switch shows no slide.
	 */
	public void startActivityNoAnim(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.anim_null);
	}

	/**
	 * overridePendingTransition is not called here, so the system's default transition applies
	 * instead of the slide.
	 */
	public void startActivityForResultNoAnim(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onDestroy() {
		App.removeActivity(this);
		// The progress dialog is dismissed before super.onDestroy; the activity has already been
		// removed from App.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(BaseFragmentActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(BaseFragmentActivity.this);
		if (SessionManager.pendingLogout)
			SessionManager.handleOtherLogin(this);
	}

	/**
	 * Unlike BaseActivity, nothing is released on stop, because this class has no loading dialog.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_null, R.anim.slide_out_right);
	}

	@Override
	public void onErrorCode(int errorCode) {
		onMessage(getResources().getString(errorCode));
	}

	@Override
	public void onMessage(String message) {
		if (toastHelper == null)
			toastHelper = new ToastHelper(this);
		toastHelper.showToastText(message);
	}

	@Override
	public void onProgress(int resid) {
		// Same rule as BaseActivity: 0 gives the spinner-only dialog, and any other id gives its
		// string.
		if (resid == 0)
			showProgressDialog(null);
		else
			showProgressDialog(getResources().getString(resid));
	}

	@Override
	public void onFinished() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void showProgressDialog(String message) {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
		// Empty text selects dialog_progress with a null message; other text uses
		// dialog_progress_text.
		if (TextUtils.isEmpty(message)) {
			message = null;
			progressDialog = new LoadingDialog(this, R.layout.dialog_progress,
					message);
		} else
			progressDialog = new LoadingDialog(this,
					R.layout.dialog_progress_text, message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
