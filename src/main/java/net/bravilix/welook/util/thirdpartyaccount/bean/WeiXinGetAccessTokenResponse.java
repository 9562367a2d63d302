/*
 * Carries the two values of the WeiXin access-token reply. The snake_case field and accessor names
 * keep the spelling of the reply's keys.
 */
package net.bravilix.welook.util.thirdpartyaccount.bean;

/**
 * Reply of WeiXin sns/oauth2/access_token (WeiXin JSON, no result field).
 */
public class WeiXinGetAccessTokenResponse {
	/**
	 * Together with openid, this is what a WeiXinGetUserInfoRequest carries.
	 */
	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
