// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (not served). authorize
// completes at once, on the main thread, with an identity made from the app key: a numeric uid,
// an access token and expires_in, as the Bundle Oauth2AccessToken parses.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.tencent.connect.auth.QQToken;

public class SsoHandler {
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        String key = authInfo.getAppKey();
        String uid = String.valueOf(Long.parseLong(QQToken.digest("wb-uid:" + key).substring(0, 12), 16));
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", QQToken.digest("wb-token:" + key + ":" + uid).toLowerCase());
        values.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** Sign-in never goes through another activity here, so there is no result to take. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
