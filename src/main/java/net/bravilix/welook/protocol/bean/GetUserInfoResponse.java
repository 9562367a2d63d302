/*
 * Response whose only own content is the UserInfo object it carries.
 */
package net.bravilix.welook.protocol.bean;

import net.bravilix.welook.protocol.json_obj.UserInfo;

public class GetUserInfoResponse extends Response {

	UserInfo userinfo;

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	
}
