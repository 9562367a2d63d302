/*
 * A request bean holding appid, secret and code for an access-token request, with grant_type
 * preset to authorization_code.
 */
package net.bravilix.welook.util.thirdpartyaccount.bean;

import net.bravilix.welook.protocol.bean.Request;

public class WeiXinGetAccessTokenRequest extends Request{
	private String appid;
	private String secret;
	private String code;
	/**
	 * This default holds unless setGrant_type replaces it.
	 */
	private String grant_type="authorization_code";
	public String getAppid() {
		return appid;
	}
	public String getCode() {
		return code;
	}
	public String getGrant_type() {
		return grant_type;
	}
	public String getSecret() {
		return secret;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setGrant_type(String grant_type) {
		this.grant_type = grant_type;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	
}
