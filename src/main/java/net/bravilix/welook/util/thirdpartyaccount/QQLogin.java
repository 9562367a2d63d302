/*
 * Signs in through the QQ SDK, fetches the QQ profile, and shares topics to QQ and QZone.
 * performLogin stores the listener, may seed the SDK with a saved QQ token, and starts
 * tencent.login; loginListener turns that result into an AccountInfo. runLogin then requests the
 * profile: userInfoListener maps the nickname, gender and small avatar, and downloadAvatar decides
 * on the large avatar before the profile is reported. Both results reach the caller through
 * notifyLoginResult and notifyUserInfoResult, which share the listener field.
 */
package net.bravilix.welook.util.thirdpartyaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.witness.utils.Logger;
import com.witness.utils.json.JsonUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.data.manager.AccountType;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.util.CallbackListener;
import net.bravilix.welook.util.Md5Util;
import net.bravilix.welook.util.ThirdPartyLoginBase;

public class QQLogin extends ThirdPartyLoginBase implements ThirdPartyLogin {
	/**
	 * Tencent SDK instance created once per QQLogin; every login, profile and share call goes
	 * through it.
	 */
	private Tencent tencent;
	Context context;
    /**
     * Set by performLogin; the notify helpers skip delivery while it is null.
     */
    LoginListener listener;

    public QQLogin(Context context) {
		this.context = context;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
	}

    private void notifyLoginResult(int result, AccountInfo response) {
        Logger.info("QQLogin", "notifyListener:"+result);
        if (listener != null) {
            listener.onLoginResult(result, response);
        }
    }

    private void notifyUserInfoResult(int result, UserInfo response) {
        Logger.info("QQLogin", "notifyListener:"+result +"," +response);
        if (listener != null)
            listener.onUserInfoResult(result, response);
    }

    /**
     * Receives the result of tencent.login and reports 0 for success, -1 for cancel and -2 for
     * error.
     */
    IUiListener loginListener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
                    + SystemClock.elapsedRealtime());
            // Only the first completed login is handled
            if (QQLogin.this.loggedIn) {
                return;
            }
            QQLogin.this.loggedIn=true;
            JSONObject jsonObject = (JSONObject) o;

            // Copies the token, expiry and openid from the SDK JSON, with null for any missing
            // key. expires_in is kept in verifyCode, which performLogin later passes back to the
            // SDK as the expiry.
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.thirdToken=JsonUtils.get(jsonObject, "access_token", (String) null);
            accountInfo.verifyCode=JsonUtils.get(jsonObject, "expires_in", (String) null);
            accountInfo.thirdUid=JsonUtils.get(jsonObject, "openid", (String) null);

            notifyLoginResult(0,accountInfo);
        }

        @Override
        public void onError(UiError uiError) {
            notifyLoginResult(-2,null);
        }

        @Override
        public void onCancel() {
            notifyLoginResult(-1, null);
        }
    };

    IUiListener userInfoListener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            JSONObject response = (JSONObject) o;
            UserInfo userInfo = new UserInfo();

            // Stays empty unless parsing reaches the large-avatar line. For example, a response
            // without gender makes getString throw, so sex and both avatar URLs are skipped and
            // downloadAvatar gets an empty URL.
            String large = "";
            try {
                Logger.info("QQLogin","getUserInfo:"+response);
                userInfo.setNickname(JsonUtils.get(response,"nickname",""));
                // Gender text equal to the male value maps to MALE, text equal to the female value
                // maps to FEMALE, and any other text maps to UNKNOWN.
                userInfo.setSex(TextUtils.equals(response.getString("gender"),"男") ? UserInfo.Sex.MALE.getValue() : TextUtils.equals(response.getString("gender"), "女") ? UserInfo.Sex.FEMALE.getValue() : UserInfo.Sex.UNKNOWN.getValue());

                String small = JsonUtils.get(response,"figureurl_qq_1","");
                large = JsonUtils.get(response,"figureurl_qq_2","");
                // The small avatar is set first, so the profile still has an image when
                // downloadAvatar does not adopt the large one.
                userInfo.setAvatar(small);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            downloadAvatar(large,userInfo);
        }

        @Override
        public void onError(UiError uiError) {
            notifyUserInfoResult(-2,null);
        }

        @Override
        public void onCancel() {
            notifyUserInfoResult(-1, null);
        }
    };

    /**
     * Runs only with a valid session; without one no request is made and neither listener method
     * is called.
     */
    private void requestUserInfo(Context context) {
		if (tencent != null && tencent.isSessionValid()) {
			com.tencent.connect.UserInfo qqUserInfo = new com.tencent.connect.UserInfo(context,
                    tencent.getQQToken());
			qqUserInfo.getUserInfo(userInfoListener);

		}
	}

    /**
     * Reports the profile with result 0 in every branch, so a failed download still counts as
     * success and leaves the small avatar in place.
     */
    private void downloadAvatar(String large, final UserInfo userInfo) {
        final AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        // network_timeout is in seconds, so a value of 15 gives 15000 ms. That value is used as
        // the timeout and as the retry wait, with zero retries and a single connection.
        int timeout = AppSession.instance().getConfig().network_timeout * 1000;
        httpClient.setTimeout(timeout);
        httpClient.setMaxConnections(1);
        httpClient.setMaxRetriesAndTimeout(0, timeout);

        // The image loader's disk-cache file for this URL is both the cache lookup and the
        // download target, so a later call finds an avatar that was already downloaded without
        // making a request.
        File file = ImageLoader.getInstance().getDiskCache().get(large);
        if (file.exists()) {
            String md5 = Md5Util.md5OfFile(file.getAbsolutePath());
            // The large avatar is used unless the file has this checksum
            if (!"11567101378FC08988B38B8F0ACB1F74".equalsIgnoreCase(md5))
                userInfo.setAvatar(large);
            Logger.info("QQLogin", "md5:" + md5);
            notifyUserInfoResult(0, userInfo);
        } else {
            final String finalLarge = large;
            httpClient.get(large, new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onSuccess(int i, Header[] headers, File file) {
                    if (file.exists()) {
                        String md5 = Md5Util.md5OfFile(file.getAbsolutePath());
                        Logger.info("QQLogin", "md5:" + md5);
                        if (!"11567101378FC08988B38B8F0ACB1F74".equalsIgnoreCase(md5))
                            userInfo.setAvatar(finalLarge);
                    } else {
                        Logger.error("QQLogin", "down fail2");
                    }
                    notifyUserInfoResult(0, userInfo);
                }

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                    // Deleting the partial file keeps a failed download from being taken for a
                    // cached avatar on the next call.
                    file.delete();
                    Logger.error("QQLogin", "down fail1");
                    notifyUserInfoResult(0, userInfo);
                }
            });
        }
    }

    /**
     * 分享至qq。
     */
    public void shareToQQ(Activity activity, Topic topic) {
        // Uses req_type 1 with title, summary and target URL. The share URL is also sent as the
        // image URL when it is not empty, and the result callbacks do nothing.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", topic.getTitle());
        params.putString("summary", topic.getContent());
        params.putString("targetUrl", topic.getShareUrl());
        if (!TextUtils.isEmpty(topic.getShareUrl())) {
            params.putString("imageUrl", topic.getShareUrl());
        }
        params.putString("appName",
                activity.getString(R.string.app_name));

        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 分享至qzone。
     */
    public void shareToQZone(final Activity activity, Topic topic) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", topic.getTitle());
        params.putString("summary", topic.getContent());
        params.putString("targetUrl", topic.getShareUrl());
        // QZone takes a list of image URLs: the topic cover, or a fixed fallback image URL when
        // the cover is empty.
        ArrayList<String> imgList = new ArrayList<>();
        if (!TextUtils.isEmpty(topic.getCover())) {
            imgList.add(topic.getCover());
        } else{
            imgList.add("http://www.baidu.com/img/bdlogo.png");
        }
        params.putStringArrayList("imageUrl", imgList);

        Logger.info("QQLogin", "ShareUrl"+topic.getShareUrl());
        Logger.info("QQLogin", "getCover"+topic.getCover());
        // Each callback casts the activity to CallbackListener, so the activity must implement it
        // or the cast throws when a result arrives.
        tencent.shareToQzone(activity, params, new IUiListener() {
            @Override
            public void onError(UiError uiError) {
                ((CallbackListener) activity).onMessage("onError"
                        + uiError.errorCode + ","
                        + uiError.errorDetail + ","
                        + uiError.errorMessage);
            }

            @Override
            public void onComplete(Object o) {
                ((CallbackListener) activity).onMessage("onComplete");
            }

            @Override
            public void onCancel() {
                ((CallbackListener) activity).onMessage("onCancel");
            }
        });
    }

    @Override
    public void runLogin() {
        // The profile result arrives later through userInfoListener and downloadAvatar, not as a
        // return value.
        requestUserInfo(context);
    }

    @Override
    public void performLogin(Activity activity, LoginListener listener) {
        this.listener = listener;

        new LoginStatusRecorder(context);
        AccountInfo ai = AppSession.instance().getAccountInfo();
        // Reuses a stored QQ token only when the session account is a QQ account with a profile
        // and all three third-party fields are non-empty; otherwise login starts without one.
        if (ai != null && ai.getAccountType() == AccountType.QQ && ai.getUserInfo() != null) {
            if (!TextUtils.isEmpty(ai.thirdToken) && !TextUtils.isEmpty(ai.verifyCode) && !TextUtils.isEmpty(ai.thirdUid)) {
                tencent.setAccessToken(ai.thirdToken, ai.verifyCode);
                tencent.setOpenId(ai.thirdUid);
            }
        }
        // Requests scope all. The outcome arrives at loginListener, whose loggedIn flag this class
        // sets but never clears.
        tencent.login(activity, "all", loginListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }
}
