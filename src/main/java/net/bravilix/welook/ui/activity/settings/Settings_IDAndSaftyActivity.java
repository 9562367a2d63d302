/*
 * Shows the account's linked identities and password, and lets the user bind or unbind each one.
 * initLayout sets the row labels once; initViews fills each row's value from the session UserInfo
 * and runs again after every successful bind or unbind. Tapping an empty row starts a binding
 * flow, either the phone screen or a third-party login whose account id is sent as a
 * ModifyUserInfoRequest. Tapping a filled row goes through showUnbindDialog and sends an
 * UnBindRequest. Both network replies edit the shared session UserInfo, save it to the database
 * and redraw, while accountBinder holds the current login helper so onActivityResult can forward
 * results to it.
 */
package net.bravilix.welook.ui.activity.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.App;
import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.data.manager.AccountType;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ModifyUserInfoRequest;
import net.bravilix.welook.protocol.bean.ModifyUserInfoResponse;
import net.bravilix.welook.protocol.bean.UnBindRequest;
import net.bravilix.welook.protocol.bean.UnBindResponse;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.activity.InputLongTextActivity;
import net.bravilix.welook.ui.activity.accounts.BindPhoneActivity;
import net.bravilix.welook.ui.activity.accounts.ModifyPasswordActivity;
import net.bravilix.welook.ui.activity.accounts.SetPasswordActivity;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.ui.dialogs.ConfirmDialog;
import net.bravilix.welook.util.thirdpartyaccount.LoginListener;
import net.bravilix.welook.util.thirdpartyaccount.QQLogin;
import net.bravilix.welook.util.thirdpartyaccount.ThirdPartyLogin;
import net.bravilix.welook.util.thirdpartyaccount.WeiXinLogin;
import net.bravilix.welook.util.thirdpartyaccount.WeiboLogin;
import net.bravilix.welook.wxapi.WXEntryActivity;

@LayoutBinding(layout = R.layout.activity_settings_id_and_safty)
public class Settings_IDAndSaftyActivity extends BaseActivity {

    @ViewBinding(id = R.id.back, clickable = true)
    View backView;

    @ViewBinding(id = R.id.title_text, clickable = true)
    TextView titleView;

    @ViewBinding(id = R.id.witness_id, clickable = true)
    View witnessIdRow;

    @ViewBinding(id = R.id.phone_number, clickable = true)
    View phoneRow;

    @ViewBinding(id = R.id.email, clickable = true)
    View emailRow;

    @ViewBinding(id = R.id.qq, clickable = true)
    View qqRow;

    @ViewBinding(id = R.id.wechat_id, clickable = true)
    View wechatRow;

    @ViewBinding(id = R.id.weibo, clickable = true)
    View weiboRow;

    @ViewBinding(id = R.id.modify_password, clickable = true)
    View passwordRow;

    /**
     * Login helper for the third-party bind in progress; a new one is created on each bind tap,
     * and it receives every activity result so its login can complete.
     */
    ThirdPartyLogin accountBinder;

    /**
     * Handles the reply to an UnBindRequest. requestObj is the request built in showUnbindDialog,
     * and its type picks which field of the session UserInfo is cleared. Example: type QQ with
     * result 100 sets qq_id to "", saves the object, and initViews then shows the QQ row as not
     * bound.
     */
    final ResponseCallback unbindListener = new ResponseCallback() {
        @Override
        public void onResult(int result, Object requestObj, Object responseObj) {
            UnBindResponse resp = (UnBindResponse) responseObj;
            Logger.debug("SettingsActivity", "on data");
            // Closes the progress indicator opened before the request, whether the reply succeeded
            // or failed.
            onFinished();

            // 100 is the server's success code
            if (resp != null && resp.getResult() == 100) {
                int type = ((UnBindRequest) requestObj).getType();
                UserInfo myUserInfo = AppSession.instance().getUserInfo();
                if (type == AccountType.PHONE.value) {
                    onErrorCode(R.string.unbind_phone_success);
                    myUserInfo.setMobile("");

                }

                else if (type == AccountType.QQ.value) {
                    onErrorCode(R.string.unbind_qq_success);
                    myUserInfo.setQq_id("");
                }

                else if (type == AccountType.WEIBO.value) {
                    onErrorCode(R.string.unbind_weibo_success);
                    myUserInfo.setWeibo_id("");
                }

                else if (type == AccountType.WEIXIN.value) {
                    onErrorCode(R.string.unbind_weixin_success);
                    myUserInfo.setWechat_id("");
                }

                // Saves the edited session object so the cleared field is kept beyond this screen.
                DbHelper.getInstance().insert(myUserInfo);

                // Re-reads the session UserInfo so the changed row shows its new value.
                initViews();
            }

            else {
                // Passes the transport result and the server code to the shared error display.
                SessionManager.showError(Settings_IDAndSaftyActivity.this, result, resp != null ? resp.getResult() : 100);
            }
        }
    };

    /**
     * Handles the reply to bindAccount. The account id and type come back from the sent request,
     * and on code 100 the matching field of the session UserInfo is set, saved and redrawn. There
     * is no phone branch because phone binding runs through BindPhoneActivity with request code
     * 2005.
     */
    final ResponseCallback bindListener = new ResponseCallback() {
        @Override
        public void onResult(int result, Object requestObj, Object responseObj) {
            ModifyUserInfoResponse resp = (ModifyUserInfoResponse) responseObj;
            onFinished();

            // 100 is the server's success code
            if (resp != null && resp.getResult() == 100) {
                ModifyUserInfoRequest req = (ModifyUserInfoRequest) requestObj;
                String sso_account = req.getSso_account();
                int sso_type = req.getSso_type();

                UserInfo myUserInfo = AppSession.instance().getUserInfo();

                if (sso_type == AccountType.QQ.value) {
                    onErrorCode(R.string.bind_qq_success);
                    myUserInfo.setQq_id(sso_account);

                }

                else if (sso_type == AccountType.WEIBO.value) {
                    onErrorCode(R.string.bind_weibo_success);
                    myUserInfo.setWeibo_id(sso_account);
                }

                else if (sso_type == AccountType.WEIXIN.value) {
                    onErrorCode(R.string.bind_weixin_success);
                    myUserInfo.setWechat_id(sso_account);
                }

                DbHelper.getInstance().insert(myUserInfo);

                initViews();
            }

            else {
                SessionManager.showError(Settings_IDAndSaftyActivity.this, result, resp != null ? resp.getResult() : 100);
            }
        }
    };

    /**
     * Checks whether unbinding is allowed, then asks for confirmation and sends an UnBindRequest
     * of the given type. Non-online builds require only a password, for every type including
     * phone. Online builds require both a phone and a password before a QQ, Weibo or WeChat
     * account can be unbound, and phone unbinding is not gated. Example: an online build with a
     * password but no phone, type QQ, shows unbind_forbid with the QQ name and opens no dialog.
     */
    private void showUnbindDialog(final int type) {

        UserInfo myUserInfo = AppSession.instance().getUserInfo();

        // Any nonzero value is treated as having a password.
        boolean has_pw = (myUserInfo.getHasPwd() != 0);

        boolean has_phone = !TextUtils.isEmpty(myUserInfo.getMobile());

        boolean is_thirdparty_type = (type == AccountType.QQ.value || type == AccountType.WEIBO.value || type == AccountType.WEIXIN.value);

        if (!BuildFlags.isOnLineVersion()) {
            if (!has_pw) {
                onMessage("这是测试版，设置密码后即可解绑");
                return;
            }
        }

        else {
            // a third-party account may only be unbound once a phone and a password are set
            if ((!has_phone || !has_pw) && is_thirdparty_type) {
                // Only reached for the three third-party types, so the final else below stands for
                // WeChat.
                String type_name = "";
                if (type == AccountType.QQ.value) {
                    type_name = getResources().getString(R.string.qq);
                }

                else if (type == AccountType.WEIBO.value) {
                    type_name = getResources().getString(R.string.weibo);
                }

                else {
                    type_name = getResources().getString(R.string.wechat);
                }

                onMessage(getResources().getString(R.string.unbind_forbid, type_name));
                return;
            }
        }


        ConfirmDialog dialog = new ConfirmDialog(this);
        if (type == AccountType.PHONE.value) {
            dialog.setMessage(R.string.sure_to_unbind_phone);
        }

        else if (type == AccountType.QQ.value) {
            dialog.setMessage(R.string.sure_to_unbind_qq);
        }

        else if (type == AccountType.WEIBO.value) {
            dialog.setMessage(R.string.sure_to_unbind_weibo);
        }

        else if (type == AccountType.WEIXIN.value) {
            dialog.setMessage(R.string.sure_to_unbind_weixin);
        }

        // A null listener means Cancel just closes the dialog.
        dialog.setNegativeButton(R.string.cancel, null);

        dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // type is the final parameter captured by this listener, so the request matches
                // the row that was tapped.
                UnBindRequest req = new UnBindRequest();
                req.setType(type);

                onProgress(R.string.unbinding);
                // unbindListener receives the reply and matches it to the row through the
                // request's type.
                new NetTask(ServerConfig.getUrlUnbind(), req, UnBindResponse.class, unbindListener).execute();
            }
        });

        dialog.show();
    }

    /**
     * Opens the long-text editor prefilled with the row's current value. iType is both the input
     * type and the request code, so onActivityResult can tell which row to update (10001 for the
     * id row).
     */
    private void startInputActivity(int iType, View v) {
        Intent i = new Intent(this, InputLongTextActivity.class);
        i.putExtra("content", ((TextView) v.findViewById(R.id.value_text)).getText().toString());
        i.putExtra("inputtype", iType);
        startActivityForResult(i, iType);
    }

    public static void notifyPhoneChanged(Activity ownerActivity, String phone){

    }

    /**
     * Sends the third-party account id with its account type; bindListener stores the id locally
     * once the server returns 100.
     */
    private void bindAccount(String account, int type) {
        ModifyUserInfoRequest req = new ModifyUserInfoRequest();
        req.setSso_account(account);
        req.setSso_type(type);

        onProgress(R.string.submitting);
        new NetTask(ServerConfig.getUrlModifyUserInfo(), req, ModifyUserInfoResponse.class, bindListener).execute();
    }

    /**
     * No mobile number means bind, whose result comes back under request code 2005; otherwise the
     * unbind dialog opens. A null UserInfo counts as unbound.
     */
    private void handlePhoneClick() {
        UserInfo myUserInfo = AppSession.instance().getUserInfo();
        if (myUserInfo == null || TextUtils.isEmpty(myUserInfo.getMobile())) {
            startActivityForResult(new Intent(this, BindPhoneActivity.class), 2005);
        }

        else {
            showUnbindDialog(AccountType.PHONE.value);
        }
    }

    /**
     * Opens the modify screen (2006) or the set screen (2007). A successful result from either
     * only refreshes the password label, in onActivityResult.
     */
    private void openPasswordSettings() {
        UserInfo myUserInfo = AppSession.instance().getUserInfo();
        if (myUserInfo.getHasPwd() != 0) {
            startActivityForResult(new Intent(this, ModifyPasswordActivity.class), 2006);
        }

        else {
            startActivityForResult(new Intent(this, SetPasswordActivity.class), 2007);
        }
    }

    /**
     * Sets labels that do not depend on bound values. The password label is chosen from getHasPwd
     * here and switched to "modify" in onActivityResult after a password is set.
     */
    @Override
    protected void initLayout() {
        super.initLayout();

        titleView.setText(R.string.id_and_safty);

        ((TextView) witnessIdRow.findViewById(R.id.name)).setText(R.string.witness_id);
        ((TextView) phoneRow.findViewById(R.id.name)).setText(R.string.phone_number);
        ((TextView) emailRow.findViewById(R.id.name)).setText(R.string.email);
        ((TextView) qqRow.findViewById(R.id.name)).setText(R.string.qq);
        ((TextView) wechatRow.findViewById(R.id.name)).setText(R.string.wechat_id);
        ((TextView) weiboRow.findViewById(R.id.name)).setText(R.string.weibo);

        if (AppSession.instance().getUserInfo().getHasPwd() != 0) {
            ((TextView) passwordRow.findViewById(R.id.name)).setText(R.string.modify_password);
        }

        else {
            ((TextView) passwordRow.findViewById(R.id.name)).setText(R.string.set_password);
        }

        // The email row is hidden here whatever its value, and the dividers of the email, Weibo
        // and password rows are removed.
        emailRow.setVisibility(View.GONE);
        emailRow.findViewById(R.id.divider).setVisibility(View.GONE);
        weiboRow.findViewById(R.id.divider).setVisibility(View.GONE);
        passwordRow.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    /**
     * Writes each row's value from the session UserInfo; both network callbacks call it again
     * after a change. An empty field shows not bound, phone and email show the stored value, and
     * the third-party rows show only bound. The password value is blanked because that row shows
     * only its label.
     */
    @Override
    protected void initViews() {
        UserInfo myUserInfo = AppSession.instance().getUserInfo();

        ((TextView) witnessIdRow.findViewById(R.id.value_text)).setText(myUserInfo.getUsername());

        if (TextUtils.isEmpty(myUserInfo.getMobile())) {
            ((TextView) phoneRow.findViewById(R.id.value_text)).setText(R.string.not_binded);
        }

        else {
            ((TextView) phoneRow.findViewById(R.id.value_text)).setText(myUserInfo.getMobile());
        }

        if (TextUtils.isEmpty(myUserInfo.getWechat_id())) {
            ((TextView) wechatRow.findViewById(R.id.value_text)).setText(R.string.not_binded);
        }

        else {
            ((TextView) wechatRow.findViewById(R.id.value_text)).setText(R.string.binded);
        }

        // Without an email, the email row is hidden and the phone row's divider is hidden too.
        if (TextUtils.isEmpty(myUserInfo.getEmail())) {
            ((TextView) emailRow.findViewById(R.id.value_text)).setText(R.string.not_binded);

            emailRow.setVisibility(View.GONE);
            phoneRow.findViewById(R.id.divider).setVisibility(View.GONE);

        }

        else {
            ((TextView) emailRow.findViewById(R.id.value_text)).setText(myUserInfo.getEmail());
        }

        if (TextUtils.isEmpty(myUserInfo.getQq_id())) {
            ((TextView) qqRow.findViewById(R.id.value_text)).setText(R.string.not_binded);
        }

        else {
            ((TextView) qqRow.findViewById(R.id.value_text)).setText(R.string.binded);
        }

        if (TextUtils.isEmpty(myUserInfo.getWeibo_id())) {
            ((TextView) weiboRow.findViewById(R.id.value_text)).setText(R.string.not_binded);
        }

        else {
            ((TextView) weiboRow.findViewById(R.id.value_text)).setText(R.string.binded);
        }

        ((TextView) passwordRow.findViewById(R.id.value_text)).setText("");
    }

    /**
     * With no QQ id, logs in through QQLogin and binds the returned third-party uid; otherwise
     * opens the unbind dialog. Only onLoginResult acts. A nonzero code or a null account closes
     * the loading dialog and nothing else happens.
     */
    public void bindQq() {

        UserInfo myUserInfo = AppSession.instance().getUserInfo();
        if (myUserInfo == null || TextUtils.isEmpty(myUserInfo.getQq_id())) {
            showLoadingDialog(R.string.please_wait_moment);

            accountBinder = new QQLogin(this);
            accountBinder.login(this, new LoginListener() {

                @Override
                public void onUserInfoResult(int code, UserInfo info) {
                }

                @Override
                public void onLoginResult(int code, AccountInfo accountInfo) {
                    dismissLoadingDialog();
                    if (code == 0) {
                        if (null != accountInfo) {
                            bindAccount(accountInfo.getThirdUid(), AccountType.QQ.value);
                        }
                    }
                }
            });

        }

        else {
            showUnbindDialog(AccountType.QQ.value);
        }
    }

    /**
     * Unlike QQ and Weibo, the WeChat binder is also registered in AppSession (cleared in
     * onDestroy). The id to bind is taken from onUserInfoResult's description, not from
     * onLoginResult. Failures show an error and close WXEntryActivity.
     */
    public void bindWeChat() {
        UserInfo myUserInfo = AppSession.instance().getUserInfo();
        if (myUserInfo == null || TextUtils.isEmpty(myUserInfo.getWechat_id())) {
            showLoadingDialog(R.string.please_wait_moment);

            AppSession.instance().setSortMode(2);
            accountBinder = new WeiXinLogin(this);
            AppSession.instance().setThirdPartyAccount(accountBinder);
            accountBinder.login(this, new LoginListener() {

                @Override
                public void onUserInfoResult(int code, UserInfo userInfo) {
                    // Closes the WeChat entry screen before the result is handled, whatever the
                    // code.
                    App.finishActivity(WXEntryActivity.class);
                    if (code == 0 && null != userInfo) {
                        bindAccount(userInfo.getDescription(), AccountType.WEIXIN.value);
                    } else if (code == -3) {
                        // -3: WeChat is not installed
                        onErrorCode(R.string.app_not_installed);

                    } else {
                        onErrorCode(R.string.bind_weixin_fail);
                    }
                }

                @Override
                public void onLoginResult(int code, AccountInfo accountInfo) {
                    dismissLoadingDialog();
                    if (code == 0 && null != accountInfo) {
                        // A successful login only logs the binder out here; the bind request
                        // itself is sent from onUserInfoResult.
                        accountBinder.logout();
                    } else if (code == -3) {
                        onErrorCode(R.string.app_not_installed);

                        App.finishActivity(WXEntryActivity.class);
                    } else {
                        onErrorCode(R.string.bind_weixin_fail);

                        App.finishActivity(WXEntryActivity.class);
                    }
                }

            });
        }

        else {
            showUnbindDialog(AccountType.WEIXIN.value);
        }
    }

    /**
     * Same flow as bindQq, using WeiboLogin and the Weibo account type.
     */
    public void bindWeibo() {

        UserInfo myUserInfo = AppSession.instance().getUserInfo();
        if (myUserInfo == null || TextUtils.isEmpty(myUserInfo.getWeibo_id())) {

            accountBinder = new WeiboLogin(this);
            showLoadingDialog(R.string.please_wait_moment);
            accountBinder.login(this, new LoginListener() {
                @Override
                public void onUserInfoResult(int code, UserInfo info) {
                }

                @Override
                public void onLoginResult(int code, AccountInfo accountInfo) {
                    dismissLoadingDialog();
                    if (code == 0) {
                        if (null != accountInfo) {
                            bindAccount(accountInfo.getThirdUid(), AccountType.WEIBO.value);
                        }
                    }

                }

            });
        }

        else {
            showUnbindDialog(AccountType.WEIBO.value);
        }
    }

    /**
     * Every result is forwarded to the active binder before this screen's own request codes are
     * checked. The row updates run only for RESULT_OK, and data is read without a null check in
     * those branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (accountBinder != null) {
            accountBinder.onActivityResult(requestCode, resultCode, data);
        }

        if (RESULT_OK == resultCode) {
            String ret = null;
            if (requestCode == 2005) {
                ret = data.getStringExtra("phone");
                ((TextView) phoneRow.findViewById(R.id.value_text)).setText(ret);
                notifyPhoneChanged(this, ret);
            }

            else if (requestCode == 10001) {
                ret = data.getStringExtra("content");
                ((TextView) witnessIdRow.findViewById(R.id.value_text)).setText(ret);
            }

            // Runs after any successful result, so returning from SetPasswordActivity (2007)
            // switches the label to "modify password".
            if (AppSession.instance().getUserInfo().getHasPwd() != 0) {
                ((TextView) passwordRow.findViewById(R.id.name)).setText(R.string.modify_password);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable row maps to one action. Taps on views with no branch, such as the title
        // or the email row, do nothing.
        if (v == witnessIdRow) {
            startInputActivity(10001, v);

        }

        else if (v == phoneRow) {
            handlePhoneClick();
        }

        else if (v == qqRow) {
            bindQq();
        }

        else if (v == wechatRow) {
            bindWeChat();
        }

        else if (v == weiboRow) {
            bindWeibo();
        }

        else if (v == passwordRow) {
            openPasswordSettings();

        }

        else if (backView == v) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the binder that bindWeChat registered in the session.
        AppSession.instance().setThirdPartyAccount((ThirdPartyLogin)null);
    }
}
