/*
 * Signs in through the WeChat SDK in two network steps. performLogin sends an auth request to
 * WeChat, and the reply comes back through handleIntent to onResp. onResp exchanges the code for
 * an access token with a NetTask and reports the login result. runLogin then uses the stored token
 * and openid to fetch the profile and reports it as a UserInfo. The listener and
 * accessTokenResponse fields carry state between these steps, so the calls must come in that
 * order.
 */
package net.bravilix.welook.util.thirdpartyaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import com.witness.utils.Logger;

import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.util.ThirdPartyLoginBase;
import net.bravilix.welook.util.thirdpartyaccount.bean.WeiXinGetAccessTokenRequest;
import net.bravilix.welook.util.thirdpartyaccount.bean.WeiXinGetAccessTokenResponse;
import net.bravilix.welook.util.thirdpartyaccount.bean.WeiXinGetUserInfoRequest;
import net.bravilix.welook.util.thirdpartyaccount.bean.WeiXinGetUserInfoResponse;

public class WeiXinLogin extends ThirdPartyLoginBase implements
        IWXAPIEventHandler, ThirdPartyLogin {
    Context context;

    IWXAPI api;
    /**
     * Set by the token exchange in onResp and read by runLogin; it holds the real WeChat token and
     * openid.
     */
    WeiXinGetAccessTokenResponse accessTokenResponse;
    LoginListener listener;

    public WeiXinLogin(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");
    }

    /**
     * Must run only after onResp has stored an accessTokenResponse; before that the field is null
     * and the first setter call throws.
     */
    @Override
    public void runLogin() {
        final WeiXinGetUserInfoRequest request = new WeiXinGetUserInfoRequest();
        request.setAccess_token(accessTokenResponse.getAccess_token());
        request.setOpenid(accessTokenResponse.getOpenid());
        Logger.debug("WeiXinLogin", "getUserInfo");
        NetTask task = new NetTask("https://api.weixin.qq.com/sns/userinfo", request,
                WeiXinGetUserInfoResponse.class, new ResponseCallback() {
            @Override
            public void onResult(int id, Object ret, Object response) {
                WeiXinGetUserInfoResponse weiXinGetUserInfoResponse = (WeiXinGetUserInfoResponse) response;
                // A null response or a missing unionid is reported as -2. listener must already
                // have been set by performLogin.
                if (weiXinGetUserInfoResponse == null || TextUtils.isEmpty(weiXinGetUserInfoResponse.getUnionid())) {
                    Logger.debug("WeiXinLogin", "getUserInfo fail");
                    listener.onUserInfoResult(-2, null);
                } else {
                    Logger.debug("WeiXinLogin", "getUserInfo ok");
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAvatar(weiXinGetUserInfoResponse.getHeadimgurl());
                    userInfo.setNickname(weiXinGetUserInfoResponse.getNickname());
                    // The unionid is kept in the description field of the profile.
                    userInfo.setDescription(weiXinGetUserInfoResponse.getUnionid());

                    // Sex 1 maps to MALE and 2 to FEMALE. Anything else, including a value that
                    // fails to parse such as an empty string, keeps 0 and maps to UNKNOWN.
                    int sex = 0;
                    try {
                        sex = Integer.valueOf(weiXinGetUserInfoResponse.getSex());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    userInfo.setSex(2 == sex ? UserInfo.Sex.FEMALE.getValue() : 1 == sex ? UserInfo.Sex.MALE.getValue() : UserInfo.Sex.UNKNOWN.getValue());

                    listener.onUserInfoResult(0, userInfo);
                }
            }
        });
        task.setKeepAlive(false);
        task.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int i, Intent intent) {

    }

    @Override
    public void performLogin(Activity activity, LoginListener listener) {
        this.listener = listener;
        // -3 tells the listener that WeChat is not installed, and no request is sent.
        if (!api.isWXAppInstalled()) {
            listener.onLoginResult(-3, null);
            return;
        }

        Logger.debug("WeiXinLogin", "login");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the send time in milliseconds; onResp does not check it when the reply
        // arrives.
        req.state = System.currentTimeMillis() + "";
        api.sendReq(req);
    }

    @Override
    public void handleIntent(Intent intent) {
        Logger.debug("WeiXinLogin", "handleIntent");
        // The SDK parses the intent and calls back onReq or onResp on this object.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any reply that is not an auth response is reported as a login error (-2).
        if (baseResp == null || !(baseResp instanceof SendAuth.Resp)) {
            Logger.debug("WeiXinLogin", "onResp:ignored!");
            listener.onLoginResult(-2, null);
            return;
        }

        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        Logger.debug("WeiXinLogin", "onResp:" + resp.errCode);
        // errCode 0 with a non-empty token field starts the exchange, and that field is sent as
        // the code. Any other errCode, such as a user cancel, is reported as -2.
        if (resp.errCode == 0 && !TextUtils.isEmpty(resp.token)) {
            WeiXinGetAccessTokenRequest request = new WeiXinGetAccessTokenRequest();
            request.setAppid("YOUR_WEIXIN_APP_ID");
            request.setCode(resp.token);
            request.setSecret("YOUR_WEIXIN_APP_SECRET");
            NetTask task = new NetTask("https://api.weixin.qq.com/sns/oauth2/access_token", request,
                    WeiXinGetAccessTokenResponse.class, new ResponseCallback() {
                        @Override
                        public void onResult(int i, Object o, Object response) {
                            // The response is stored before it is checked; success requires both
                            // an access token and an openid.
                            accessTokenResponse = (WeiXinGetAccessTokenResponse) response;
                            if (accessTokenResponse == null || TextUtils.isEmpty(accessTokenResponse.getAccess_token()) || TextUtils.isEmpty(accessTokenResponse.getOpenid())) {
                                Logger.debug("WeiXinLogin", "getaccesstoken:fail");
                                listener.onLoginResult(-2, null);
                            } else {
                                Logger.debug("WeiXinLogin", "getaccesstoken:ok");

                                // Success carries fixed values, not the WeChat credentials: empty
                                // token and uid, and verifyCode 0. The real token and openid stay
                                // in accessTokenResponse for runLogin.
                                AccountInfo ai = new AccountInfo();
                                ai.thirdToken="";
                                ai.verifyCode="0";
                                ai.thirdUid="";
                                listener.onLoginResult(0, ai);
                            }

                        }
                    });
            task.setKeepAlive(false);
            task.execute();
        } else {

            listener.onLoginResult(-2, null);
        }
    }
}
