// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not served).
// Sign-in (SendAuth.Req) is answered as the WeChat app would: an Intent to the app's
// <package>.wxapi.WXEntryActivity carrying a SendAuth.Resp (errCode 0) that handleIntent decodes.
// The code ("token") is "<user key>-<nonce>": the user key is made from the registered app id,
// the nonce from the request's state. The app then redeems the code at api.weixin.qq.com (the
// stand-in backend, via the hosts file), which should derive openid/unionid from the user key.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class WXAPIFactory {
    private static final String EXTRA_COMMAND = "wx_stub_command";
    private static final int COMMAND_AUTH = 1;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            String registered = appId;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) return false;
                SendAuth.Req auth = (SendAuth.Req) req;
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_COMMAND, COMMAND_AUTH);
                intent.putExtra("wx_stub_err_code", 0);
                intent.putExtra("wx_stub_code", QQToken.digest("wx-user:" + registered).substring(0, 16)
                        + "-" + QQToken.digest("wx-state:" + auth.state).substring(0, 16));
                intent.putExtra("wx_stub_state", auth.state);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != COMMAND_AUTH) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_stub_err_code", -1);
                resp.token = intent.getStringExtra("wx_stub_code");
                resp.state = intent.getStringExtra("wx_stub_state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
