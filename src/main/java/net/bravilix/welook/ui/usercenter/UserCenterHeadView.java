/*
 * Profile header that shows a user's avatar, nickname, username, sex icon and cover picture, and
 * lets the signed-in user change the cover. Callers set the user and the activity, then call
 * bindUserInfo. The activity must also implement CallbackListener and ProgressListener, because
 * cover results are reported through those casts. A long press on one's own cover opens
 * SelectImageDialog: the chosen file shows at once through pendingCover, CoverUploader uploads it,
 * and setCover sends the returned URL in a modify-user-info request that, on success, stores the
 * cover in the local database. The host must forward onActivityResult and saveDialogState so an
 * open dialog receives them.
 */
package net.bravilix.welook.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.CoverUploadListener;
import net.bravilix.welook.data.message.CoverUploadTask;
import net.bravilix.welook.data.message.CoverUploader;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ModifyUserInfoRequest;
import net.bravilix.welook.protocol.bean.ModifyUserInfoResponse;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.protocol.json_obj.UserInfo.Sex;
import net.bravilix.welook.ui.activity.ProfileActivity;
import net.bravilix.welook.ui.dialogs.ImageSelectListener;
import net.bravilix.welook.ui.dialogs.SelectImageDialog;
import net.bravilix.welook.util.CallbackListener;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.PreferenceHelper;
import net.bravilix.welook.util.ProgressListener;
import net.bravilix.welook.util.StringHelper;

import com.witness.utils.Logger;

import ru.truba.touchgallery.GalleryUrlActivity;

public class UserCenterHeadView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener,
		ImageSelectListener {

	ImageView avatar;
	ImageView coverImage;

	TextView nameText;
	TextView witnessIdText;

	UserInfo userInfo;

	boolean isSelf;

	/**
	 * Cover chosen but not yet saved: null means none, empty means the cover is being cleared,
	 * otherwise a local file path. setCoverToUi gives it priority over the stored cover.
	 */
	String pendingCover;

	/**
	 * Upload in flight, or null; a new upload cancels it and either callback clears it.
	 */
	CoverUploadTask uploadTask;
	/**
	 * Gates the debug and warn log lines; nothing shown here sets it, so it stays false.
	 */
	boolean debugLog;

	SelectImageDialog photoDialog;

	Activity activity = null;

	public UserCenterHeadView(Context context) {
		super(context);

		initViews();
	}

	private void uploadCover(String data) {
		if (debugLog) {
			Logger.debug("UserCenter_HeadView", "upLoadCover" + data);
		}

		// The local file is drawn before the upload starts, so the pick shows immediately.
		pendingCover = data;
		setCoverToUi(pendingCover);

		// Cancelling the earlier task keeps a slow upload from overwriting a newer pick.
		if (uploadTask != null) {
			uploadTask.cancel();
		}

		uploadTask = CoverUploader.getInstance().upload(data, new CoverUploadListener() {

			@Override
			public void onSuccess(String filePath, String url) {
				uploadTask = null;

				// The uploaded URL still goes through setCover, which saves it on the server.
				setCover(url);
			}

			@Override
			public void onFailure(int what, String description, Exception exception) {
				uploadTask = null;

				((CallbackListener) activity).onErrorCode(R.string.upload_cover_fail);
				// Clearing pendingCover before redrawing makes setCoverToUi fall back to the
				// stored cover.
				pendingCover = null;
				setCoverToUi(userInfo.getCover());
			}

		});
	}

	private void initViews() {
		inflate(getContext(), R.layout.user_center_header, this);
		nameText = (TextView) findViewById(R.id.name);
		witnessIdText = (TextView) findViewById(R.id.witness_id);
		avatar = (ImageView) findViewById(R.id.avater_image);
		coverImage = (ImageView) findViewById(R.id.head_background);
	}

	private void loadAvatar() {
		// The primary avatar wins, getAvatar_d is the fallback, and a placeholder shows when both
		// are empty; either URL gets a square thumbnail suffix at the big avatar size.
		if (!TextUtils.isEmpty(userInfo.getAvatar())) {
			String avatarUrl = StringHelper
					.appendSquareThumbnail(userInfo.getAvatar(), BuildFlags.getAvatarSizeBig());
			ImageDisplayer.displayAvatar(avatar, avatarUrl);
		} else if (!TextUtils.isEmpty(userInfo.getAvatar_d())) {
			String avatarUrl = StringHelper.appendSquareThumbnail(userInfo.getAvatar_d(),
					BuildFlags.getAvatarSizeBig());

			ImageDisplayer.displayAvatar(avatar, avatarUrl);
		} else {
			avatar.setImageResource(R.drawable.user_loading);
		}
	}

	private void openAvatarGallery() {
		Intent intent = new Intent(activity, GalleryUrlActivity.class);
		Bundle bBundle = new Bundle();
		ArrayList<String> big = new ArrayList<String>();
		String url = userInfo.getAvatar();
		// Same fallback as loadAvatar; with neither value set, nothing opens.
		if(TextUtils.isEmpty(url)) {
			url = userInfo.getAvatar_d();
			if(TextUtils.isEmpty(url)) {
				return; 
			}
		}
			
		// Web URLs go to the gallery under "urls" and anything else under "files", always starting
		// at index 0.
		if(url.startsWith("http://") || url.startsWith("https://")) {
			big.add(url);
			bBundle.putStringArrayList("urls", big);
		} else {
			big.add(url);
			bBundle.putStringArrayList("files", big);
		}
		bBundle.putInt("index", 0);
		intent.putExtras(bBundle);

		activity.startActivity(intent);
	}

	final void setCover(String data) {
		final ModifyUserInfoRequest request = new ModifyUserInfoRequest();
		request.setCover(data);

		if (debugLog) {
			Logger.debug("UserCenter_HeadView", "setCover" + data);
		}

		// An unchanged cover sends no request; TextUtils.equals treats two nulls as equal but ""
		// and null as different.
		if (TextUtils.equals(data, userInfo.getCover())) {
			if (debugLog) {
				Logger.warn("UserCenter_HeadView", "setCover ignored set");
			}
			return;
		}

		setCoverToUi(data);

		NetTask task = new NetTask(ServerConfig.getUrlModifyUserInfo(), request, ModifyUserInfoResponse.class,
				new ResponseCallback() {

					@Override
					public void onResult(final int errorCode, Object requestData, Object responseData) {
						ModifyUserInfoResponse response = (ModifyUserInfoResponse) responseData;
						((ProgressListener) activity).onFinished();
						pendingCover = null;

						// Only result 100 counts as success, and the cover actually sent is read
						// back from the request and stored in the database.
						if (responseData != null && response.getResult() == 100) {
							ModifyUserInfoRequest sentRequest = (ModifyUserInfoRequest) requestData;
							DbHelper.getInstance().updateCover(sentRequest.getCover());

						} else {
							((CallbackListener) activity).onErrorCode(R.string.set_cover_fail);
							// pendingCover was cleared above, so this redraw shows the stored
							// cover or the default background.
							setCoverToUi("");

							SessionManager.showError(activity, errorCode,
									response == null ? 100 : response.getResult());
						}
					}
				});

		task.execute();
	}

	/**
	 * What is drawn depends on pendingCover and the user's stored cover, not on the argument. A
	 * non-empty pending path is wrapped as a file URI; an empty pending value, or no pending value
	 * with an empty stored cover, shows the default background.
	 */
	final void setCoverToUi(String data) {
		if (pendingCover == null) {
			if (TextUtils.isEmpty(userInfo.getCover())) {
				coverImage.setImageResource(R.drawable.user_center_bg_default);
			} else {
				ImageDisplayer.displayCenterBackground(coverImage, userInfo.getCover());
			}
		} else {
			if (TextUtils.isEmpty(pendingCover)) {
				coverImage.setImageResource(R.drawable.user_center_bg_default);
			} else {
				if (!TextUtils.isEmpty(pendingCover)) {
					ImageDisplayer.displayCenterBackground(coverImage, com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(pendingCover));
				}
			}
		}
	}

	@Override
	public void onImageDialogDismissed() {
		photoDialog = null;
	}

	public void bindUserInfo() {
		// Being one's own profile enables cover editing below, and makes an avatar tap open the
		// profile editor instead of the gallery.
		isSelf = userInfo.getUserid() == AppSession.instance().getUid();

		loadAvatar();

		nameText.setText(userInfo.getNickname());
		witnessIdText.setText(userInfo.getUsername());
		setCoverToUi(userInfo.getCover());

		if (userInfo.getSex() == Sex.FEMALE.getValue()) {
			nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sex_female, 0);
		} else if (userInfo.getSex() == Sex.MALE.getValue()) {
			nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sex_male, 0);
		} else {
			nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		avatar.setOnClickListener(this);

		if (isSelf) {
			// Only the owner gets the long-press handler, so other users' covers never open the
			// picker.
			coverImage.setOnLongClickListener(this);
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// photoDialog is set on long press and cleared on dismiss, so results only reach a dialog
		// that is still open.
		if (photoDialog != null) {
			photoDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void saveDialogState(Bundle savedInstanceState) {
		if (photoDialog != null) {
			photoDialog.saveState(savedInstanceState);
		}
	}

	@Override
	public void onImagesSelected(List<String> urls, List<Integer> orientations) {
		// Only the first selected image is used. A null list is taken as removing the cover, and
		// an empty list does nothing.
		if (urls != null && urls.size() > 0) {
			Logger.debug("UserCenter_HeadView", "onImageSelected" + urls.get(0));
			uploadCover(urls.get(0));
		} else if (urls == null) {
			pendingCover = "";
			setCover("");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.avater_image:
				if(userInfo.getUserid() == AppSession.instance().getUid()) {
					Intent i = new Intent(activity, ProfileActivity.class);
					activity.startActivity(i);
				} else {
					openAvatarGallery();
				}
				
				break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		boolean handled = true;

		if (coverImage == view) {
			PreferenceHelper.writeBoolean(activity, "ssct", true);

			photoDialog = new SelectImageDialog(activity, this);
			photoDialog.show(1, true, 600, true);

		} else {
			handled = false;
		}

		return handled;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
