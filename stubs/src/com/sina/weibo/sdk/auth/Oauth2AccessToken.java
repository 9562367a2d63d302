// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (not served): the token
// read from the sign-in Bundle ("uid", "access_token", "expires_in" in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid;
    private String token;
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        // A null Bundle gives an empty token here, where the Weibo SDK returns null.
        if (values != null) {
            // Missing keys give null here, not the Weibo SDK's empty string.
            t.uid = values.getString("uid");
            t.token = values.getString("access_token");
            try {
                t.expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000;
            } catch (NumberFormatException e) {
                t.expiresTime = 0;
            }
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    @Override
    public String toString() {
        return "Oauth2AccessToken{uid=" + uid + ", expires=" + expiresTime + "}";
    }
}
