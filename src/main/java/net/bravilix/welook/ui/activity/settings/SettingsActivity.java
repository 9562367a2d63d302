/*
 * Shows the top-level settings list, opens a sub-screen for each tapped row and handles logout.
 * initData hides the account-only rows when no user is logged in. It shows the log upload switch
 * only to a logged-in user on a build that is not the online version. Flipping that switch sends
 * the new state to the server, and only a success reply turns local logging and upload on or off
 * and stores the choice.
 */
package net.bravilix.welook.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.witness.utils.LogLevel;
import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.App;
import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.LogUploadManager;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ModifyUserInfoRequest;
import net.bravilix.welook.protocol.bean.ModifyUserInfoResponse;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.ui.dialogs.DialogListener;
import net.bravilix.welook.ui.dialogs.RestartDialog;
import net.bravilix.welook.ui.views.SlideButton;
import net.bravilix.welook.ui.views.SlideListener;
import net.bravilix.welook.util.PreferenceHelper;

@LayoutBinding(layout = R.layout.activity_settings)
public class SettingsActivity extends BaseActivity implements SlideListener {
	
	@ViewBinding(id = R.id.back, clickable = true)
	View backView;
	@ViewBinding(id = R.id.title_text, clickable = true)
	TextView titleText;
	
	@ViewBinding(id = R.id.divider_notify)
	View dividerNotify;
	@ViewBinding(id = R.id.notify_divider)
	View notifyDivider;
	@ViewBinding(id = R.id.privacy_divider)
	View privacyDivider;
	@ViewBinding(id = R.id.common_divider)
	View commonDivider;
	
	@ViewBinding(id = R.id.upload_log, clickable = true)
	View uploadLogView;

	@ViewBinding(id = R.id.notify, clickable = true)
	TextView notifyItem;
	@ViewBinding(id = R.id.privacy, clickable = true)
	TextView privacyItem;
	@ViewBinding(id = R.id.common, clickable = true)
	TextView commonItem;
	@ViewBinding(id = R.id.id_and_safty, clickable = true)
	TextView idAndSaftyItem;
	@ViewBinding(id = R.id.feedback, clickable = true)
	TextView feedbackItem;
	@ViewBinding(id = R.id.about_witness, clickable = true)
	View aboutWitnessItem;
	@ViewBinding(id = R.id.exit, clickable = true)
	TextView exitItem;

	/**
	 * Current switch state. It stays null unless initData binds the log row, and each toggle sets
	 * it again before the server replies.
	 */
	Boolean logEnabled;
	
	/**
	 * Fills a shared switch-row layout. The child text gets the title, and the child slider gets
	 * the starting state and this activity as its change listener, so toggles arrive in
	 * onCheckedChange.
	 */
	private void bindSwitchRow(View row, int titleStrId, boolean on) {
		TextView tv = (TextView) row.findViewById(R.id.text);
		SlideButton sw = (SlideButton) row.findViewById(R.id.slip);
		tv.setText(titleStrId);
		sw.setStatus(on, false);
		new SettingsToggleListener(this, row);
		sw.setStateChangeListener(this);
	}
	
	private void logout() {
		// A logged-in user gets a confirmation dialog; without a session the app exits at once.
		if (AppSession.instance().isLoggedIn()) {
			new RestartDialog().show(this, new DialogListener() {

				@Override
				public void onDialogResult(int requestCode) {
					// Result code 0 closes this screen after a 250 ms delay; any other code leaves
					// it open.
					if (requestCode == 0) {

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								finish();
							}
						}, 250);

					}

				}
			});
		} else {
			App.exit(this);
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		titleText.setText(R.string.settings);
		
		// Without a login, the notify, privacy and account rows and their dividers are hidden, so
		// the common, feedback, about and exit rows remain.
		if (!AppSession.instance().isLoggedIn()) {
			notifyItem.setVisibility(View.GONE);
			privacyItem.setVisibility(View.GONE);
			idAndSaftyItem.setVisibility(View.GONE);
			
			notifyDivider.setVisibility(View.GONE);
			privacyDivider.setVisibility(View.GONE);
			commonDivider.setVisibility(View.GONE);
		}
		
		// The log row appears only when the build is not the online version and a user is logged
		// in. Otherwise the row and its divider are hidden, and logEnabled stays null.
		if (BuildFlags.isOnLineVersion() || !AppSession.instance().isLoggedIn()) {
			dividerNotify.setVisibility(View.GONE);
			uploadLogView.setVisibility(View.GONE);
		} else {
			logEnabled = AppSession.instance().isLogOn();
			bindSwitchRow(uploadLogView, R.string.up_log, logEnabled);
		}

	}

	@Override
	public void onCheckedChange(SlideButton slideButton, boolean currentState) {
		// The field is set before the request and read again inside the callback, so the reply
		// applies whatever value the field holds when the reply arrives.
		logEnabled = currentState;
		showLoadingDialog(R.string.saving);
		
		ModifyUserInfoRequest userReq = new ModifyUserInfoRequest();
		userReq.setLog_status(logEnabled ? 1 : 0);
		
		new NetTask(ServerConfig.getUrlModifyUserInfo(), userReq, ModifyUserInfoResponse.class, new ResponseCallback() {

			@Override
			public void onResult(int requestCode, Object request, Object response) {
				dismissLoadingDialog();
				ModifyUserInfoResponse userResp = (ModifyUserInfoResponse) response;
				
				// 100 is the server's success code
				if (userResp == null || userResp.getResult() != 100) {
					// A null reply is reported with code 100, otherwise with the code the server
					// sent. Local logging state is left unchanged in both cases.
					SessionManager.showError(SettingsActivity.this,
							requestCode, userResp != null ? userResp.getResult() : 100);
					return;
				}
				
				if (logEnabled) {
					onMessage("日志上报已经开启");
					// Turning on points the logger at the app's log directory with the ALL level,
					// then starts the upload manager. Turning off drops the level to NONE and
					// stops the upload manager.
					Logger.configure(0, 716800, App.paths.logDir);
					Logger.setLevel(LogLevel.ALL.value);
					LogUploadManager.getInstance().start();
				} else {
					onMessage("日志上报已经关闭");
					Logger.setLevel(LogLevel.NONE.value);
					LogUploadManager.getInstance().stop();
				}
				
				// Preference and session are written only after a successful reply, so a failed
				// save keeps the previously stored value.
				PreferenceHelper.writeBoolean(getApplicationContext(), "log_on", logEnabled);
				AppSession.instance().setLogOn(logEnabled);
				
			}
		}).execute();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// Each row opens its own screen, exit goes through logout, and the back view acts like the
		// system back key.
		if (v == privacyItem) {
			startActivity(new Intent(this, Settings_PrivacyActivity.class));
		} else if (v == notifyItem) {
			startActivity(new Intent(this, Settings_NotifyActivity.class));
		} else if (v == commonItem) {
			startActivity(new Intent(this, Settings_CommonActivity.class));
		} else if (v == idAndSaftyItem) {
			startActivity(new Intent(this, Settings_IDAndSaftyActivity.class));
		} else if (v == feedbackItem) {
			startActivity(new Intent(this, Settings_FeedbackActivity.class));
		} else if (v == aboutWitnessItem) {
			startActivity(new Intent(this, Settings_AboutWitnessActivity.class));
		} else if (v == exitItem) {
			logout();
		} else if (backView == v) {
			onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
