/*
 * Callback contract for third-party login: one method receives the login outcome with account
 * data, the other the fetched profile, each with an integer result code.
 */
package net.bravilix.welook.util.thirdpartyaccount;

import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.protocol.json_obj.UserInfo;

public interface LoginListener {
    /**
     * 登录请求结果
     */
    void onLoginResult(int result, AccountInfo response);

    /**
     * 获取用户资料返回。
     */
    void onUserInfoResult(int result, UserInfo response);
}
