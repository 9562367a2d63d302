/*
 * Shows three privacy levels, for location, subjects and friends, each marked with an icon for its
 * level, and opens the black list. Tapping a level row starts Settings_MultiStatusSelect with the
 * current value and a request code of 111, 112 or 113. onActivityResult writes the returned value
 * into the user info taken from the session, sends it to the server in a modify request, and
 * redraws the icons. initViews and onClick read userInfo, so they need initData to have assigned
 * it first.
 */
package net.bravilix.welook.ui.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ModifyUserInfoRequest;
import net.bravilix.welook.protocol.bean.ModifyUserInfoResponse;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.protocol.json_obj.UserInfo.PrivacyStatus;
import net.bravilix.welook.ui.activity.BlackListActivity;
import net.bravilix.welook.ui.common.BaseActivity;

@LayoutBinding(layout = R.layout.activity_settings_privacy)
public class Settings_PrivacyActivity extends BaseActivity {

	@ViewBinding(id = R.id.back, clickable = true)
	View backButton;
	@ViewBinding(id = R.id.title_text, clickable = true)
	TextView titleText;
	@ViewBinding(id = R.id.often_appear_to, clickable = true)
	View locationView;
	@ViewBinding(id = R.id.my_subject, clickable = true)
	View subjectView;
	@ViewBinding(id = R.id.my_friend, clickable = true)
	View friendView;
	@ViewBinding(id = R.id.black_list, clickable = true)
	View blackListView;
	
	UserInfo userInfo;
	
	private void startSelectActivity(int code, int setting) {
		Intent intent = new Intent(this, Settings_MultiStatusSelect.class);
		// The selector gets the current level under "default" and returns the chosen one under
		// "ret".
		intent.putExtra("default", setting);
		startActivityForResult(intent, code);
	}
	
	private void bindPrivacyOption(View container, int labelTextId, int s) {
		TextView tv = (TextView)container.findViewById(R.id.text);
		// Levels are compared by enum ordinal. A value that matches neither TO_ALL nor TO_FRIENDS,
		// including one out of range, gets the third icon.
		if (s == PrivacyStatus.TO_ALL.ordinal()) {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.private_light1, 0);
		} else if (s == PrivacyStatus.TO_FRIENDS.ordinal()) {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.private_light2, 0);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.private_light3, 0);
		}
		tv.setText(labelTextId);
	}
	
	private void openBlackList() {
		startActivity(new Intent(this, BlackListActivity.class));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		if (v == locationView) {
			// Each row passes its own request code, and onActivityResult uses that code to choose
			// which field to update.
			startSelectActivity(113, userInfo.getPrivacy_loc());
		} else if (v == friendView) {
			startSelectActivity(112, userInfo.getPrivacy_rel());
		} else if (v == subjectView) {
			startSelectActivity(111, userInfo.getPrivacy_top());
		} else if (v == blackListView) {
			openBlackList();
		} else if (backButton == v) {
			onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled or failed selection changes nothing and sends nothing.
		if (resultCode == RESULT_OK) {
			// If the extra is missing, the value falls back to 0.
			int value = data.getIntExtra("ret", 0);
			
			// Only the field that matches the request code is set on this request. The rest stay
			// as the constructor leaves them.
			ModifyUserInfoRequest modifyUserInfo = new ModifyUserInfoRequest();
			NetTask task = new NetTask(ServerConfig.getUrlModifyUserInfo(), modifyUserInfo, ModifyUserInfoResponse.class, null);
			// request codes: 111 topics, 112 friends, 113 location
			if (111 == requestCode) {
				// This updates the object that initData took from AppSession, so later reads of
				// that object see the new level.
				userInfo.setPrivacy_top(value);
				modifyUserInfo.setPrivacy_top(value);
			} else if (112 == requestCode) {
				userInfo.setPrivacy_rel(value);
				modifyUserInfo.setPrivacy_rel(value);
			} else if (113 == requestCode) {
				userInfo.setPrivacy_loc(value);
				modifyUserInfo.setPrivacy_loc(value);
			}
			// Redraws all three icons from userInfo, so the changed row shows its new level.
			initViews();
			task.execute();
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		titleText.setText(R.string.privacy);
		userInfo = AppSession.instance().getUserInfo();
		// Logs the combined privacy value as it was when the screen opened.
		Logger.debug("Settings_PrivacyActivity", "ori:" + userInfo.getPrivacy());
	}
	
	@Override
	protected void initViews() {
		bindPrivacyOption(locationView, R.string.often_appear_to, userInfo.getPrivacy_loc());
		bindPrivacyOption(subjectView, R.string.my_subjects, userInfo.getPrivacy_top());
		bindPrivacyOption(friendView, R.string.my_friends, userInfo.getPrivacy_rel());
	}
	
}
