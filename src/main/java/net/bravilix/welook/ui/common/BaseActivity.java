/*
 * Provides the shared base for this app's plain activities. Every start and finish plays a
 * slide-from-right transition. onCreate registers the activity with App and runs the startup
 * check, then locks portrait. It injects the layout and views and calls initLayout, initData,
 * initListeners and initViews in that order. Two loading dialogs are kept: progressDialog is
 * driven through the ProgressListener callbacks, and loadingDialog through showLoadingDialog and
 * dismissLoadingDialog. Messages and error codes go to a toast helper that is made on first use.
 */
package net.bravilix.welook.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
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

public class BaseActivity extends Activity implements View.OnClickListener,
		ProgressListener, CallbackListener {
	/**
	 * progressDialog lives until onFinished or onDestroy; loadingDialog is also dropped in onStop.
	 */
	protected LoadingDialog progressDialog, loadingDialog;
	/**
	 * Created lazily by onMessage, so activities that never toast never build one.
	 */
	ToastHelper toastHelper;

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Applied right after the start call so the new screen slides in while the current one
		// stays put.
		overridePendingTransition(R.anim.slide_in_right, R.anim.anim_null);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.anim_null);
	}

	/**
	 * The init hooks are empty and exist to be overridden; onCreate calls them after injection, so
	 * subclasses can use injected fields in them.
	 */
	protected void initData() {
	}

	protected void initViews() {
	}

	protected void initListeners() {
	};

	/** Runs right after injection, before initData, for screens that fill their injected layout. */
	protected void initLayout() {
	}

	/** Hook for subclasses that keep requests of their own; the base holds none. */
	protected void cancelPendingRequests() {
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled here; subclasses that override onClick call super to keep
		// back navigation.
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtils.disableHardwareAcceleration(this);
		App.addActivity(this);
		// When startup reports that a login is needed and shouldCheckLogin agrees, the app is
		// restarted; the setup below still runs after that call.
		boolean loginRequired = AppStartup.onAppStart(false, this);
		if (loginRequired && shouldCheckLogin())
			App.restart(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The layout is injected before the activity's views, and both run before any hook.
		ViewInjector.getInstance().injectLayout(BaseActivity.this);
		ViewInjector.getInstance().injectActivity(BaseActivity.this);
		initLayout();
		initData();
		initListeners();
		initViews();
	}

	/**
	 * Screens that may show without a login override this to return false.
	 */
	protected boolean shouldCheckLogin() {
		return true;
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before super.onDestroy, while its window still belongs
		// to a live activity.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
		App.removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// pendingLogout is static, so whichever screen resumes next handles the other-login event.
		if (SessionManager.pendingLogout)
			SessionManager.handleOtherLogin(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only loadingDialog is released on stop; a showing progressDialog stays up.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_null, R.anim.slide_out_right);
	}

	@Override
	public void onErrorCode(int errorCode) {
		// errorCode is a string resource id turned into text, then shown as a toast.
		onMessage(getResources().getString(errorCode));
	}

	public void showLoadingDialog(int resid) {
		// A dialog that is already open is replaced, so at most one loading dialog is kept in the
		// field.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog(this, R.layout.dialog_progress_text,
				resid);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onMessage(String message) {
		if (toastHelper == null)
			toastHelper = new ToastHelper(this);
		toastHelper.showToastText(message);
	}

	@Override
	public void onProgress(int resid) {
		// A resid of 0 means no text: showProgressDialog(null) then picks the spinner-only layout.
		if (resid == 0)
			showProgressDialog(null);
		else
			showProgressDialog(getResources().getString(resid));
	}

	@Override
	public void onFinished() {
		// The reference is cleared only when the dialog is showing; a hidden dialog keeps its
		// reference until the next show.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void showProgressDialog(String message) {
		if (progressDialog != null && progressDialog.isShowing()) {
			// Errors from dismissing the old dialog are swallowed so that the new one still opens.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
		// Empty or null text selects dialog_progress with a null message, and any other text
		// selects dialog_progress_text. For example, onProgress(0) gives the bare spinner.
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
