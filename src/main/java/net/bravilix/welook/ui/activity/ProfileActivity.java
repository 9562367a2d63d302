/*
 * Shows the signed-in user's profile from the session's user info and lets each row be edited.
 * Nickname, id and description open an input screen for a result, and its request code says which
 * row to update. Sex and birthday are chosen in dialogs; the label and local database change at
 * once and the request is sent with no callback. The avatar is picked in an image dialog,
 * uploaded, and then sent as a modify-user-info request whose response decides whether the
 * database and header image are updated. The image dialog's state is saved and restored with the
 * activity, so picker results still reach it after the activity is recreated.
 */
package net.bravilix.welook.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.net.NetworkUtils;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.CoverUploadListener;
import net.bravilix.welook.data.message.CoverUploader;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ModifyUserInfoRequest;
import net.bravilix.welook.protocol.bean.ModifyUserInfoResponse;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.ui.dialogs.ImageSelectListener;
import net.bravilix.welook.ui.dialogs.OnDateSelectedListener;
import net.bravilix.welook.ui.dialogs.SelectDateDialogBuilder;
import net.bravilix.welook.ui.dialogs.SelectImageDialog;
import net.bravilix.welook.ui.dialogs.SelectSexDialog;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.SimpleDate;
import net.bravilix.welook.util.StringHelper;

import ru.truba.touchgallery.GalleryUrlActivity;

@LayoutBinding(layout = R.layout.activity_profile)
public class ProfileActivity extends BaseActivity implements
		ImageSelectListener, OnDateSelectedListener {	
	@ViewBinding(id = R.id.back, clickable = true)
	View backView;
	@ViewBinding(id = R.id.title_text)
	TextView titleText;
	

	@ViewBinding(id = R.id.head_root, clickable = true)
	View headRoot;
	@ViewBinding(id = R.id.head_image, clickable = true)
	ImageView headImage;	

	@ViewBinding(id = R.id.nick, clickable = true)
	View nickView;
	@ViewBinding(id = R.id.id, clickable = true)
	View idView;
	@ViewBinding(id = R.id.sex, clickable = true)
	View sexView;
	@ViewBinding(id = R.id.birthday, clickable = true)
	View birthdayView;
	@ViewBinding(id = R.id.description, clickable = true)
	View descriptionView;


	/**
	 * The input type is also the request code, so onActivityResult can match 10000, 10001 and
	 * 10004 back to their rows.
	 */
	private void showInputActivity(int inputtype, View rightView) {
		Intent i = new Intent(this, InputLongTextActivity.class);
		String content = ((TextView) rightView.findViewById(R.id.value_text)).getText().toString();
		i.putExtra("content", content);
		i.putExtra("inputtype", inputtype);
		startActivityForResult(i, inputtype);
	}

	private void showBirthday(long day) {
		// Values at or above this bound are shown without zero padding, for example 2001-3-7;
		// smaller values show the unknown-birthday string.
		if (day >= -2209017600000L) {
			SimpleDate date = new SimpleDate(day);
			String birthday = date.year + "-" + date.month + "-" + date.day;
			((TextView) birthdayView.findViewById(R.id.value_text)).setText(birthday);
		} else {	
			((TextView) birthdayView.findViewById(R.id.value_text)).setText(R.string.unknown_birthday);
		}
	}

	/**
	 * Sends a modify request only when the new avatar differs from the session's avatar. In both
	 * paths the progress is hidden once the outcome is known.
	 */
	private void updateAvatar(String file) {
		ModifyUserInfoRequest request = new ModifyUserInfoRequest();
		request.setAvatar(file);
		Logger.debug("ProfileActivity", "setAvatar:" + file);
		// An unchanged avatar skips the request, but the progress shown by onImagesSelected must
		// still be hidden.
		if(TextUtils.equals(AppSession.instance().getUserInfo().getAvatar(), file))
		{
			Logger.debug("ProfileActivity", "setAvatar:ignore");			
			onFinished();
			
		}
		else
		{
			AppSession.instance().getUserInfo().setLastUpdate();
			new NetTask(ServerConfig.getUrlModifyUserInfo(), request,
					ModifyUserInfoResponse.class, new ResponseCallback() {
						@Override
						public void onResult(int status, Object requestData,
								Object responseData) {
							ModifyUserInfoResponse res = (ModifyUserInfoResponse) responseData;
							onFinished();
							
							// Result code 100 counts as success: the avatar taken from the request
							// is written to the database and the header image is redrawn.
							// Otherwise the error is shown, with code 100 passed when no response
							// was parsed.
							if (responseData != null && res.getResult()==100) {	

								onErrorCode(R.string.modify_avatar_success);
								ModifyUserInfoRequest req = (ModifyUserInfoRequest) requestData;
								DbHelper.getInstance().updateAvatar(req.getAvatar());
								AppSession.instance().getUserInfo().setLastUpdate();
								refreshAvatar();
							} else {
								SessionManager
										.showError(ProfileActivity.this,
												status,
												res == null ? 100 : res.getResult());
							}
						}
					}).execute();
		}
	}

	@Override
	protected boolean shouldCheckLogin()
	{
		// Returns false on every call; the value is only logged.
		boolean shouldRestart = false;
		Logger.debug("ProfileActivity", "shouldRestart:"+shouldRestart);
		return shouldRestart;
	}

	@Override
	public void onImageDialogDismissed() {
		Logger.debug("ProfileActivity", "onImageDialogDismissed");
		// Clearing the reference stops onActivityResult from forwarding results, and the next
		// header tap creates a new dialog.
		selectImageDialog = null;
	}
	
	@Override
	protected void initData() {
		((TextView)nickView.findViewById(R.id.name)).setText(R.string.nick);
		((TextView)idView.findViewById(R.id.name)).setText(R.string.witness_id);
		((TextView)sexView.findViewById(R.id.name)).setText(R.string.sex);
		((TextView)birthdayView.findViewById(R.id.name)).setText(R.string.birthday);
		((TextView)descriptionView.findViewById(R.id.name)).setText(R.string.simple_profile);
		
		// Hides the divider under the id row.
		idView.findViewById(R.id.divider).setVisibility(View.GONE);
		
		titleText.setText(R.string.personal_info);
		
	}

	private void setValueText(String text, View v) {
		((TextView) v.findViewById(R.id.value_text)).setText(text);
	}

	/**
	 * Draws the avatar if the session has one, otherwise the avatar_d value, otherwise the loading
	 * placeholder. Either URL first gets the square thumbnail suffix for the big avatar size.
	 */
	final void refreshAvatar() {
		Logger.error("ProfileActivity", "setAvatar ui:"
				+ AppSession.instance().getUserInfo().getAvatar());
		
		if (!TextUtils.isEmpty(AppSession.instance().getUserInfo().getAvatar())) {
			String name = AppSession.instance().getUserInfo().getAvatar();
			name = StringHelper.appendSquareThumbnail(name, BuildFlags.getAvatarSizeBig());
			ImageDisplayer.displayAvatar(headImage,name);
		}
		else if (!TextUtils.isEmpty(AppSession.instance().getUserInfo().getAvatar_d())) {
			String name = AppSession.instance().getUserInfo().getAvatar_d();
			name = StringHelper.appendSquareThumbnail(name, BuildFlags.getAvatarSizeBig());
			ImageDisplayer.displayAvatar(headImage,name);
		}
		else
		{
			headImage.setImageResource(R.drawable.user_loading);
		}
	}

	@Override
	public void onImagesSelected(List<String> selectedPhotos,
			List<Integer> selectedIndexs) {
		// Only the first selected photo is uploaded. A failed upload shows an error and hides the
		// progress, and a successful one passes the remote path to updateAvatar.
		if (selectedPhotos != null && selectedPhotos.size() > 0)
		{
			Logger.debug("ProfileActivity",
					"onImageSelected" + selectedPhotos.get(0));
			final String photo = selectedPhotos.get(0);
			onProgress(R.string.submitting);
			CoverUploader.getInstance().upload(photo, new CoverUploadListener() {
				@Override
				public void onUploadFailed(int status, String message,
						Exception e) {
					onErrorCode(R.string.upload_avatar_fail);
					onFinished();
				}

				@Override
				public void onUploadSuccess(String imagePath, String remotePath) {
					updateAvatar(remotePath);												
				}
			});
		}
		else if(selectedPhotos == null)
		{
			updateAvatar(AppSession.instance().getUserInfo().getAvatar_d());
		}
	}

	@Override
	protected void initViews() {
		
		// Fills each row's value from the session user info.
		UserInfo userInfo = AppSession.instance().getUserInfo();
		((TextView) nickView.findViewById(R.id.value_text)).setText(userInfo.getNickname());
		((TextView) idView.findViewById(R.id.value_text)).setText(userInfo.getUsername());
		((TextView) sexView.findViewById(R.id.value_text)).setText(userInfo.getSexName());
		showBirthday(userInfo.getBirthdayLong());
		refreshAvatar();
		((TextView)descriptionView.findViewById(R.id.value_text)).setText(userInfo.getDescription());
		
		
		titleText.setText(R.string.personal_info);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the open image dialog first, because its camera or gallery
		// request comes back to this activity.
		if(selectImageDialog != null)
		{
			selectImageDialog.onActivityResult(requestCode, resultCode, data);
		}
		// Only OK results that carry data update a row, and each one updates the label and the
		// local database. Other results go to the superclass.
		if(Activity.RESULT_OK==resultCode && data != null)
		{
			AppSession.instance().getUserInfo().setLastUpdate();
			String content = data.getStringExtra("content");
			if(requestCode == 10000)
			{
				setValueText(content, nickView);
				DbHelper.getInstance().updateNickname(content);
			}
			else if(requestCode == 10001)
			{
				setValueText(content, idView);
				DbHelper.getInstance().updateUsername(content);				
				// After the id has been set once, the row stops responding to taps.
				idView.setEnabled(false);				
			}		
			else if(requestCode == 10004)
			{
				setValueText(content, descriptionView);
				DbHelper.getInstance().updateDescription(content);				
			}	
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	SelectImageDialog selectImageDialog;

	@Override
	public void onClick(View v) {
		if (v == backView) {		
			finish();
		} else if (v == headRoot) {
			// Dismisses any dialog that is still open, so only one image dialog exists at a time.
			if(selectImageDialog != null)
			{
				selectImageDialog.dismiss();
			}
			
			selectImageDialog = new SelectImageDialog(this, this);
			selectImageDialog.show(1, true, 300, true);
		} else if (v == nickView) {
			showInputActivity(10000, v);
		} else if (v == idView) {
			// The id editor opens only when isValidWitNum returns 1 for the current username.
			if(1 == UserInfo.isValidWitNum(AppSession.instance().getUserInfo().getUsername()))
				showInputActivity(10001, v);
		}
		else if (v == descriptionView) {
			showInputActivity(10004, v);
		}
		else if(v == sexView){
			final SelectSexDialog dlg = new SelectSexDialog(this);
			dlg.dialog.getParams().itemClickListener = new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The picked item is turned into a gender value and kept as a string in the
					// request. It is parsed back to an int for the database.
					ModifyUserInfoRequest request = new ModifyUserInfoRequest();
					request.setGender(""+dlg.getSexValue(which));
					AppSession.instance().getUserInfo().setLastUpdate();
					DbHelper.getInstance().updateSex(Integer.valueOf(request.getGender()));	
					((TextView) sexView.findViewById(R.id.value_text)).setText(AppSession.instance().getUserInfo().getSexName());
					// The null callback means the server's answer is not checked, and the label
					// keeps the chosen sex either way.
					new NetTask(ServerConfig.getUrlModifyUserInfo(), request,
							ModifyUserInfoResponse.class, null).execute();
				}
			};
			dlg.dialog.show();
		}
		else if(v == birthdayView){
			showBirthdayPicker();
		}
		else if(v == headImage)
		{			
			Intent i = new Intent(this, GalleryUrlActivity.class);
			Bundle bundle = new Bundle();
			ArrayList<String> urls = new ArrayList<String>();
	
			
			// Uses avatar, then avatar_d, and returns without opening the gallery when both are
			// empty.
			String name = AppSession.instance().getUserInfo().getAvatar();
			if(TextUtils.isEmpty(name))	
			{
				name = AppSession.instance().getUserInfo().getAvatar_d();
				if(TextUtils.isEmpty(name))	
					return;
			}
			
			// http and https values go under "urls"; anything else goes under "files" as a local
			// path.
			if(name.startsWith("http://") || name.startsWith("https://"))
			{
				urls.add(name);
				bundle.putStringArrayList("urls", urls);
			}
			else
			{
				urls.add(name);
				bundle.putStringArrayList("files", urls);
			}
			
			
			
			bundle.putInt("index",0);
			
			i.putExtras(bundle);
			
			startActivity(i);
		}	
	}

	/**
	 * Applies a successful status 0 and result 100 response from the request itself. A birthday is
	 * preferred over a gender when both are set.
	 */
	ResponseCallback modifyInfoCallback = new ResponseCallback() {
		@Override
		public void onResult(int status, Object requestData, Object responseData)
		{
			onFinished();
			onErrorCode(R.string.modify_info_success);
			ModifyUserInfoResponse res = (ModifyUserInfoResponse)responseData;
			if(status == 0 && res!=null && res.getResult() == 100)
			{
				if(requestData instanceof ModifyUserInfoRequest)
				{
					ModifyUserInfoRequest r = (ModifyUserInfoRequest)requestData;
					AppSession.instance().getUserInfo().setLastUpdate();
					if(!TextUtils.isEmpty(r.getBirthday()))
					{
						SimpleDate date = new SimpleDate(r.getBirthday());
						DbHelper.getInstance().updateBirthday(date.millis);	
						String birthday = date.year + "-" + date.month + "-" + date.day;
						((TextView) birthdayView.findViewById(R.id.value_text)).setText(birthday);
					}
					else if(!TextUtils.isEmpty(r.getGender()))
					{
						DbHelper.getInstance().updateSex(Integer.valueOf(r.getGender()));						
						((TextView) sexView.findViewById(R.id.value_text)).setText(AppSession.instance().getUserInfo().getSexName());
					}
				}
			}
			else
				SessionManager.showError(ProfileActivity.this, status, res == null ? 100 : res.getResult());
		}
	};
	@Override
	public void onDateSelected(DialogInterface dialog, long millis) {
		dialog.dismiss();	
	
		// Without a network connection it returns before changing any state, and the dialog is
		// already dismissed.
		if(!NetworkUtils.isNetworkAvailable(this))
		{
			onErrorCode(R.string.please_connect_network);
			return;
		}
		
		SimpleDate date = new SimpleDate(millis);
		// Zero-padded, so for example 2001-03-07. This differs from the unpadded form showBirthday
		// uses.
		String datestr = String.format("%02d-%02d-%02d", date.year, date.month, date.day);
		Logger.debug("ProfileActivity", "value_text set ok");
		// The session, database and label are updated before the request is sent. With the null
		// callback a server failure leaves them changed.
		AppSession.instance().getUserInfo().setLastUpdate();
		AppSession.instance().getUserInfo().setBirthday(datestr);
		ModifyUserInfoRequest request = new ModifyUserInfoRequest();
		request.setBirthday(datestr);
		DbHelper.getInstance().updateBirthday(date.millis);	
		((TextView) birthdayView.findViewById(R.id.value_text)).setText(datestr);
		new NetTask(ServerConfig.getUrlModifyUserInfo(), request,
				ModifyUserInfoResponse.class, null).execute();
	}
	
	private void showBirthdayPicker() {
		
		UserInfo userInfo = AppSession.instance().getUserInfo();
		SelectDateDialogBuilder dateDlg = new SelectDateDialogBuilder(this);
		// The picker starts at the stored birthday, and the choice comes back through
		// onDateSelected.
		dateDlg.setDate(userInfo.getBirthdayLong());
		dateDlg.setOnDateSelectedListener(this).show();
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.debug("ProfileActivity", "onRestoreInstanceState");		
		// Recreates the dialog only when onSaveInstanceState stored its state under this key.
		if (savedInstanceState.containsKey("SelectImageDialog")) {
			selectImageDialog = new SelectImageDialog(this, this);
			selectImageDialog.restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug("ProfileActivity", "onSaveInstanceState");
		if(selectImageDialog!=null)
			selectImageDialog.saveState(outState);
	}
}
