/*
 * Collects a new user's avatar, nickname, sex and birthday, then saves them to the server.
 * initData closes the screen when AppSession reports no login; otherwise it preselects sex from
 * the "gender" extra and shows the session's avatar. On submit, validateInput fills the nickname
 * field and checks the inputs, and submitInfo either sends a remote avatar URL straight to
 * saveUserInfo or hands a local file to CoverUploader. saveUserInfo's callback copies the saved
 * values into the session UserInfo and the database, then closes the screen. The image dialog is
 * kept in a field so that activity results and saved state can be passed on to it.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import java.util.List;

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
import net.bravilix.welook.protocol.json_obj.UserInfo.Sex;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.ui.dialogs.ConfirmDialog;
import net.bravilix.welook.ui.dialogs.ImageSelectListener;
import net.bravilix.welook.ui.dialogs.OnDateSelectedListener;
import net.bravilix.welook.ui.dialogs.SelectDateDialogBuilder;
import net.bravilix.welook.ui.dialogs.SelectImageDialog;
import net.bravilix.welook.util.HintCenteringWatcher;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.SimpleDate;
import net.bravilix.welook.util.ViewUtils;

@LayoutBinding(layout = R.layout.activity_first_login)
public class FirstLoginActivity extends BaseActivity implements View.OnClickListener, CoverUploadListener,
        ImageSelectListener, OnDateSelectedListener {

    @ViewBinding(id = R.id.back, clickable = true)
    View backView;

    @ViewBinding(id = R.id.title_text)
    TextView titleText;

    @ViewBinding(id = R.id.avatar, clickable = true)
    ImageView avatarView;

    @ViewBinding(id = R.id.male_root, clickable = true)
    View maleRoot;

    @ViewBinding(id = R.id.male_text)
    TextView maleText;

    @ViewBinding(id = R.id.female_root, clickable = true)
    View femaleRoot;

    @ViewBinding(id = R.id.female_text)
    TextView femaleText;

    @ViewBinding(id = R.id.birthday, clickable = true)
    TextView birthdayText;

    @ViewBinding(id = R.id.sure, clickable = true)
    TextView submitView;

    @ViewBinding(id = R.id.nick)
    EditText nickEdit;

    /**
     * Set only by selectMale and selectFemale. initData always calls one of them, so this is
     * non-null by the time saveUserInfo or resultListener read it.
     */
    UserInfo.Sex sex;

    /**
     * The avatar to submit: an http(s) URL is sent as is, and any other value is treated as a
     * local file path to upload.
     */
    String avatarPath;
    /**
     * Filled by validateInput from the trimmed nickname field, so saveUserInfo sends whatever
     * validateInput last read.
     */
    String nickname;
    /**
     * Stays null until a date is picked; validateInput refuses to submit while it is empty, and
     * onBackPressed treats any value as unsaved input.
     */
    String birthday;

    SelectImageDialog imageDialog;

    /**
     * 0 means no date picked yet, so showBirthdayPicker falls back to the birthday stored in the
     * session.
     */
    long birthdayMillis = 0;

    ModifyUserInfoRequest modifyRequest = new ModifyUserInfoRequest();

    /**
     * Succeeds only on transport result 0 with a response code of 100; it then mirrors nickname,
     * sex and a non-empty avatar into the session and the database before finishing. Any other
     * outcome goes to SessionManager.showError, with 100 passed as the code when there is no
     * response.
     */
    ResponseCallback resultListener = new ResponseCallback() {

        @Override
        public void onResult(int result, Object request, Object response) {

            ModifyUserInfoResponse resp = (ModifyUserInfoResponse) response;
            ModifyUserInfoRequest req = (ModifyUserInfoRequest) request;

            dismissLoadingDialog();
            // onErrorCode is used here to show a success message, not an error.
            if (result == 0 && (resp != null) && resp.getResult() == 100) {
                onErrorCode(R.string.modify_info_success);

                UserInfo info = AppSession.instance().getUserInfo();
                info.setNickname(req.getNickname());
                info.setSex(sex.getValue());

                if (!TextUtils.isEmpty(req.getAvatar())) {
                    info.setAvatar(req.getAvatar());
                    DbHelper.getInstance().updateAvatar(req.getAvatar());
                }

                // Gender travels as a decimal string in the request, so it is parsed back to an
                // int for the database.
                DbHelper.getInstance().updateSex(Integer.valueOf(req.getGender()));
                DbHelper.getInstance().updateNickname(req.getNickname());

                finish();
            } else {
                SessionManager.showError(FirstLoginActivity.this, result, resp == null
                        ? 100
                        : resp.getResult());
            }
        }
    };

    /**
     * Returns false to turn off BaseActivity's hook; initData does its own login check instead.
     */
    @Override
    protected boolean shouldCheckLogin() {
        return false;
    }

    @Override
    public void onImageDialogDismissed() {
        // Dropping the reference stops onActivityResult and onSaveInstanceState from forwarding to
        // a dialog that is gone.
        imageDialog = null;
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.fill_data);

        if (!AppSession.instance().isLoggedIn()) {
            finish();
        } else {
            // Any value that is not Sex.MALE's value, including the -11111 used when the extra is
            // missing, selects female.
            int gender = getIntent().getIntExtra("gender", -11111);
            if (gender == (Sex.MALE.getValue())) {
                selectMale();
            } else {
                selectFemale();
            }

            Logger.debug("FirstLoginActivity", "gender:" + gender);

            UserInfo info = AppSession.instance().getUserInfo();

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) nickEdit.getLayoutParams();
            // The usable width is the screen minus the field's side margins; for example 1080 - 30
            // - 30 = 1020 pixels is passed to the watcher.
            int width = getResources().getDisplayMetrics().widthPixels - lp.leftMargin - lp.rightMargin;

            HintCenteringWatcher watcher = new HintCenteringWatcher(nickEdit, width);
            nickEdit.addTextChangedListener(watcher);
            // Called once by hand so the initial text, or the empty hint, is laid out before the
            // user types.
            watcher.afterTextChanged(nickEdit.getText());
            loadAvatar(info.getAvatar());
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onAvatarUploadFailed(int code, String msg, Exception e) {
        onErrorCode(R.string.upload_avatar_fail);
    }

    @Override
    public void onDateSelected(DialogInterface dialog, long millis) {
        dialog.dismiss();

        SimpleDate date = new SimpleDate(millis);
        // %02d only pads to at least two digits; for example year 1990, month 5, day 3 gives
        // "1990-05-03".
        birthday = String.format("%02d-%02d-%02d", date.year, date.month, date.day);
        this.birthdayMillis = millis;
        birthdayText.setText(birthday);
    }

    /**
     * avatarPath is stored even when empty; validateInput then blocks submission. Only strings
     * starting with "http:/" or "https:/" are displayed as remote; anything else goes through
     * ImageDownloader.Scheme.FILE.wrap first.
     */
    public void loadAvatar(String url) {
        avatarPath = url;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http:/") || url.startsWith("https:/")) {
                ImageDisplayer.displayAvatar(avatarView, url);
            } else {
                ImageDisplayer.displayAvatar(avatarView, com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(url));
            }
        }
    }

    /**
     * Checks avatar, then nickname, then birthday, and only the first missing one is reported. It
     * also stores the trimmed nickname in the field saveUserInfo reads, so it must run before
     * submitInfo.
     */
    protected boolean validateInput() {
        nickname = nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(avatarPath)) {
            onErrorCode(R.string.please_set_avatar);
        } else if (TextUtils.isEmpty(nickname)) {
            onErrorCode(R.string.nickname_cant_be_empty);
        } else if (TextUtils.isEmpty(birthday)) {
            onErrorCode(R.string.please_set_birthday);
        } else {
            return true;
        }

        return false;
    }

    protected void submitInfo() {
        hideKeyboard();

        // The loading dialog stays up until saveUserInfo's response callback dismisses it.
        showLoadingDialog(R.string.submitting);

        if (avatarPath.startsWith("http://") || avatarPath.startsWith("https://")) {
            saveUserInfo(null, avatarPath);
        } else {
            // This activity is passed as the upload listener; a failed upload arrives in
            // onAvatarUploadFailed.
            CoverUploader.getInstance().upload(avatarPath, this);
        }
    }

    protected void hideKeyboard() {
        if (nickEdit.hasFocus()) {
            ViewUtils.hideKeyboard(this, nickEdit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The image dialog starts the picker or camera through this activity, so their results
        // have to be forwarded to it.
        if (imageDialog != null) {
            imageDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        String nick = nickEdit.getText().toString().trim();
        // && binds tighter than ||, so the confirm dialog appears when the nickname is non-empty
        // and differs from the session's, or whenever a birthday has been picked.
        if (!TextUtils.isEmpty(nick) && !TextUtils.equals(nick, AppSession.instance().getUserInfo()
                .getNickname()) || !TextUtils.isEmpty(birthday)) {
            ConfirmDialog dlg = new ConfirmDialog(this);
            dlg.setMessage(R.string.sure_to_cancel_edit_info);
            dlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dlg.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The user confirmed discarding the edits, so the screen closes without
                    // saving.
                    finish();
                }
            });
            dlg.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            onBackPressed();
        } else if (submitView == v) {
            onClickSubmit(v);
        } else if (avatarView == v) {
            showAvatarPicker();
        } else if (maleRoot == v) {
            // 选择男
            selectMale();
        } else if (femaleRoot == v) {
            // 选择女
            selectFemale();
        } else if (birthdayText == v) {
            // 选择birthday
            showBirthdayPicker();
        }

    }

    public void onClickSubmit(View v) {
        if (validateInput()) {
            submitInfo();
        }
    }

    private void selectFemale() {
        sex = Sex.FEMALE;
        maleRoot.setSelected(false);
        maleText.setSelected(false);

        femaleRoot.setSelected(true);
        femaleText.setSelected(true);
    }

    private void selectMale() {
        sex = Sex.MALE;
        maleRoot.setSelected(true);
        maleText.setSelected(true);

        femaleRoot.setSelected(false);
        femaleText.setSelected(false);
    }

    /**
     * Reopens at the last picked date if there is one; otherwise it starts from the birthday
     * stored in the session.
     */
    private void showBirthdayPicker() {
        hideKeyboard();

        UserInfo info = AppSession.instance().getUserInfo();

        SelectDateDialogBuilder dlgBuilder = new SelectDateDialogBuilder(this);

        if (birthdayMillis != 0) {
            dlgBuilder.setDate(birthdayMillis);
        } else {
            dlgBuilder.setDate(info.getBirthdayLong());
        }

        dlgBuilder.setOnDateSelectedListener(this).show();
    }

    private void showAvatarPicker() {
        hideKeyboard();

        // Any open dialog is dismissed first, so only one picker is tracked in imageDialog at a
        // time.
        if (imageDialog != null) {
            imageDialog.dismiss();
        }

        imageDialog = new SelectImageDialog(this, this);
        imageDialog.show(1, true, 300, true);
    }

    @Override
    public void saveUserInfo(String color, String avatar) {
        ModifyUserInfoRequest req = new ModifyUserInfoRequest();
        req.setAvatar(avatar);
        req.setNickname(nickname);
        req.setBirthday(birthday);
        req.setGender("" + sex.getValue());

        UserInfo ui = AppSession.instance().getUserInfo();
        ui.setLastUpdate();

        NetTask task = new NetTask(ServerConfig.getUrlModifyUserInfo(), req, ModifyUserInfoResponse.class,
                new ResponseCallback() {
                    @Override
                    public void onResult(int result, Object request, Object response) {
                        ModifyUserInfoResponse res = (ModifyUserInfoResponse) response;
                        dismissLoadingDialog();
                        // finish() only schedules the close, so the session and database updates
                        // below still run. The session UserInfo is updated and stored with
                        // DbHelper.insert.
                        if (response != null && res.getResult() == 100) {
                            onErrorCode(R.string.info_saved);
                            finish();
                            ModifyUserInfoRequest req = (ModifyUserInfoRequest) request;
                            UserInfo ui = AppSession.instance().getUserInfo();
                            ui.setAvatar(req.getAvatar());
                            ui.setNickname(req.getNickname());
                            // The gender string was built as "" + sex.getValue(), so it parses
                            // back to the same int.
                            ui.setSex(Integer.valueOf(req.getGender()).intValue());
                            ui.setBirthday(req.getBirthday());
                            DbHelper.getInstance().insert(ui);
                            AppSession.instance().getUserInfo().setLastUpdate();
                        } else {
                            SessionManager.showError(FirstLoginActivity.this, result, response == null
                                    ? 100
                                    : res.getResult());
                        }
                    }
                });
        task.execute();
    }

    @Override
    public void onImagesSelected(List<String> images, List<Integer> oriList) {
        // Only the first image is used. An empty non-null list leaves the avatar unchanged, and
        // null restores the session's getAvatar_d value.
        if (images != null && images.size() > 0) {
            Logger.debug("FirstLoginActivity", "onImageSelected" + images.get(0));
            String uri = images.get(0);

            String imgUrl = com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(uri);
            // The cached copy stored under this file URI is removed first, so the image is loaded
            // again from the file rather than from the disk cache.
            ImageLoader.getInstance().getDiskCache().remove(imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl, avatarView);

            loadAvatar(uri);
        } else if (images == null) {
            loadAvatar(AppSession.instance().getUserInfo().getAvatar_d());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When the screen is closing, the loading dialog and the keyboard are cleared here.
        if (isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            ViewUtils.hideKeyboard(this, nickEdit);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The dialog is rebuilt only when onSaveInstanceState wrote its state, so a pending picker
        // result can still reach it after the activity is recreated.
        if (savedInstanceState.containsKey("SelectImageDialog")) {
            imageDialog = new SelectImageDialog(this, this);
            imageDialog.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (imageDialog != null) {
            imageDialog.saveState(outState);
        }
    }
}
