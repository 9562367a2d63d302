package net.bravilix.welook.protocol.bean;

import net.bravilix.welook.protocol.json_obj.UserInfo;

/**
 * Reply of user/login and user/sso: the session token and the signed-in user.
 */
public class LoginResponse extends Response {
	private String token;
	private UserInfo userinfo;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
}
