/*
 * Contract for a third-party account provider: start and end login, plus hooks that forward
 * activity results and incoming intents to the provider's SDK.
 */
package net.bravilix.welook.util.thirdpartyaccount;

import android.app.Activity;
import android.content.Intent;

public interface ThirdPartyLogin {
    /**
     * 发起登录。
     */
    void login(Activity activity, LoginListener listener);

    /**
     * 退出登录。
     */
    void logout();

    /**
     * activity 响应回调。
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * intent响应回调。
     */
    void handleIntent(Intent intent);
}
