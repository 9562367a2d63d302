// Stand-in for the QQ SDK's com.tencent.connect.UserInfo (not served): answers the profile of
// the signed-in identity (nickname, gender, avatar urls made from its openid). The avatar urls
// point at the stand-in backend: GET <ServerConfig.getHost()>sso/avatar?id=<openid>&size=<px>.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import net.bravilix.welook.protocol.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(100030, "not signed in", null));
            return;
        }
        String id = token.getOpenId();
        String avatar = ServerConfig.getHost() + "sso/avatar?id=" + id + "&size=";
        JSONObject info = new JSONObject();
        try {
            info.put("ret", 0).put("msg", "")
                    .put("nickname", "QQ" + id.substring(0, 8).toLowerCase())
                    .put("gender", Character.digit(id.charAt(id.length() - 1), 16) % 2 == 0 ? "男" : "女")
                    .put("figureurl_qq_1", avatar + 40)
                    .put("figureurl_qq_2", avatar + 100);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Tencent.complete(listener, info);
    }
}
