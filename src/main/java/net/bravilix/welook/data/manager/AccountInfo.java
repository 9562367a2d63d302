/*
 * Holds one account's identity, tokens and login state, and writes the stored part of it to a JSON
 * string and reads it back. It also handles the reply to the alive-check request sent at startup.
 * Its onResult swaps in the server's UserInfo, switches logging on or off from the server's flag,
 * and copies that choice into AppSession. AppSession.isLoggedIn reads loginState, userInfo and
 * witToken from here, so all three must be set before a session counts as logged in.
 */
package net.bravilix.welook.data.manager;

import net.bravilix.welook.App;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.message.LogUploadManager;
import net.bravilix.welook.protocol.bean.AliveCheckResponse;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.util.PreferenceHelper;

import com.witness.utils.LogLevel;
import com.witness.utils.Logger;
import com.witness.utils.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo implements ResponseCallback {

	public long uid;
	
	public String witToken;
	public String verifyCode;
	public String thirdUid;
	public String thirdToken;

	public String phone;

	public String email;
	/**
	 * Set from the server reply in onResult, or by AppSession.getAccount, which reads the stored
	 * UserInfo by uid.
	 */
	UserInfo userInfo;

	private String witNumber;

	AccountType accountType = AccountType.UNKNOWN;
	/**
	 * Starts as null, so a newly built AccountInfo never equals LoginState.LOGIN and is treated as
	 * logged out until a login state is set or loaded.
	 */
	private LoginState loginState;
	private String password;

	public LoginState getLoginState() {
		return loginState;
	}

	/**
	 * Result 100 replaces userInfo and turns logging and the log upload on or off per log_status.
	 * The choice is stored under "log_on" in preferences and in AppSession. 401 starts a re-login.
	 * Other codes and a null response change nothing.
	 */
	@Override
	public void onResult(int resultCode, Object context, Object netResult) {
		AliveCheckResponse resData = (AliveCheckResponse) netResult;
		if (resData != null) {
			if (resData.getResult() == 100) {
				userInfo = resData.getUserinfo();
				// The time stamp is set on the new object before the record() call at the end of
				// this branch.
				userInfo.setLastUpdate();

				// Any nonzero log_status enables logging and the uploader, and 0 disables both.
				// Either way the flag is also saved, so AppSession.isLogOn reads the same value
				// after a restart.
				if (resData.getUserinfo().getLog_status() != 0) {
					Logger.configure(0, 716800, App.paths.logDir);
					Logger.setLevel(LogLevel.ALL.value);

					LogUploadManager svc = LogUploadManager.getInstance();
					svc.start();
					PreferenceHelper.writeBoolean(App.getContext(),
							"log_on", true);
					AppSession.instance().setLogOn(true);
				} else {
					LogUploadManager svc = LogUploadManager.getInstance();
					svc.stop();
					PreferenceHelper.writeBoolean(App.getContext(),
							"log_on", false);
					AppSession.instance().setLogOn(false);
				}

				userInfo.record();

			} else if (resData.getResult() == 401) {
				SessionManager.reLogin();
			}
		}
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setWitNumber(String witNumber) {
		this.witNumber = witNumber;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setAccountType(AccountType accountType) {
		this.accountType = accountType;
	}

	public void setLoginState(LoginState loginState) {
		this.loginState = loginState;
	}

	public String getWitNumber() {
		return witNumber;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public AccountType getAccountType() {
		return accountType;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Reads the same eight keys that toJson writes. Each lookup passes its own fallback: a missing
	 * "status" gives code 0, which is NOT_LOGIN, and a missing "type" gives 0, which is UNKNOWN.
	 */
	public void loadFromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			loginState = LoginState.fromCode(JsonUtils.get(obj, "status", 0));

			accountType = AccountType.fromValue(JsonUtils.get(obj, "type", 0));
			witNumber = JsonUtils.get(obj, "wit_num", (String) null);
			password = JsonUtils.get(obj, "password", (String) null);
			uid = JsonUtils.get(obj, "uid", 0L);
			thirdToken = JsonUtils.get(obj, "t_token", (String) null);
			thirdUid = JsonUtils.get(obj, "t_uid", (String) null);
			witToken = JsonUtils.get(obj, "wit_token", (String) null);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public long getUid() {
		return uid;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Email, phone, verifyCode and userInfo are not written, so they do not survive a round trip
	 * through loadFromJson. loginState.code is read directly, so loginState must be set before
	 * this is called.
	 */
	public String toJson() {
		JSONObject obj = new JSONObject();
		JsonUtils.put(obj, "uid", uid);
		JsonUtils.put(obj, "status", loginState.code);
		JsonUtils.put(obj, "type", accountType.value);
		JsonUtils.put(obj, "wit_num", witNumber);
		JsonUtils.put(obj, "password", password);
		JsonUtils.put(obj, "t_token", thirdToken);
		JsonUtils.put(obj, "t_uid", thirdUid);
		JsonUtils.put(obj, "wit_token", witToken);

		return obj.toString();
	}

	public String getWitToken() {
		return witToken;
	}

	public String getThirdUid() {
		return thirdUid;
	}

	@Override
	public String toString() {
		// The token is printed as "***" when present and as null otherwise, so log lines show
		// whether a token exists without revealing it.
		return "" + loginState + accountType + ",token:"
				+ (witToken == null ? null : "***") + ",wn:" + witNumber;
	}
}
