/*
 * Applies a successful login response to the session's account. Only a transport code of 0 with a
 * LoginResponse whose result is 100 goes on; anything else returns without changing state.
 */
package net.bravilix.welook.data;

import com.push.PushDispatcher;

import net.bravilix.welook.App;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.data.manager.LoginState;
import net.bravilix.welook.protocol.bean.LoginResponse;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.util.thirdpartyaccount.LoginStatusRecorder;

import org.simple.eventbus.EventBus;

/**
 * Completes a login on the session account: token, uid and user info, the saved login record,
 * the per-user tables, the black list and the push alias; then posts "login".
 */
public class LoginHandler implements ResponseCallback {

	@Override
	public void onResult(int resultCode, Object context, Object netResult) {
		if (resultCode != 0 || !(netResult instanceof LoginResponse)
				|| ((LoginResponse) netResult).getResult() != 100) {
			return;
		}
		LoginResponse resp = (LoginResponse) netResult;
		UserInfo userinfo = resp.getUserinfo();
		AccountInfo acc = AppSession.instance().getAccount();
		acc.witToken = resp.getToken();
		acc.setUid(userinfo.getUserid());
		acc.setUserInfo(userinfo);
		acc.setWitNumber(userinfo.getUsername());
		acc.setLoginState(LoginState.LOGIN);
		// The user info gets its update time before record is called.
		userinfo.setLastUpdate();
		userinfo.record();
		// Saved after the account is filled, so the login record holds the new token and uid.
		new LoginStatusRecorder(App.getContext()).saveLoginInfo(acc);

		// The tables, the black list and the push alias follow once the account holds the new uid.
		DbHelper.getInstance().createUserTables();
		FriendManager.getInstance().loadBlacklist();
		PushDispatcher.getInstance().setUserId(userinfo.getUserid());
		// The "login" event is posted last, after every step above has run.
		EventBus.getDefault().post("login");
	}
}
