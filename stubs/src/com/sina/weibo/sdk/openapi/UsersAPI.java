// Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.UsersAPI (not served): show() answers,
// on the main thread, the profile of the signed-in uid (names and gender made from the uid,
// avatar urls on the stand-in backend: GET <ServerConfig.getHost()>sso/avatar?id=..&size=..).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import net.bravilix.welook.protocol.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    private final Oauth2AccessToken token;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(final long uid, final RequestListener listener) {
        String body = null;
        // Only the signed-in uid gets a profile, built here with no request; the real UsersAPI
        // asks Weibo's users/show API over the network and can answer for other users.
        if (token != null && token.isSessionValid() && String.valueOf(uid).equals(token.getUid())) {
            String avatar = ServerConfig.getHost() + "sso/avatar?id=wb" + uid + "&size=";
            try {
                body = new JSONObject().put("id", uid).put("idstr", String.valueOf(uid))
                        .put("screen_name", "wb" + uid).put("name", "wb" + uid)
                        .put("gender", uid % 2 == 0 ? "m" : "f")
                        .put("avatar_large", avatar + 180).put("avatar_hd", avatar + 1024).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final String response = body;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) listener.onComplete(response);
                else listener.onWeiboException(new WeiboException("token invalid for uid " + uid));
            }
        });
    }
}
