// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK (not served): sharing
// completes without leaving the app (the request is accepted when it carries a message).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return request != null && request.multiMessage != null;
            }
        };
    }
}
