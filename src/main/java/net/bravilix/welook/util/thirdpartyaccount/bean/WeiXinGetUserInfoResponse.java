/*
 * Carries the WeiXin userinfo reply's union id, nickname, avatar URL and sex as plain strings,
 * with accessors named after the reply's keys.
 */
package net.bravilix.welook.util.thirdpartyaccount.bean;

/**
 * Reply of WeiXin sns/userinfo. sex: 1 male, 2 female, 0 unknown.
 */
public class WeiXinGetUserInfoResponse {
	private String unionid;
	private String nickname;
	private String headimgurl;
	/**
	 * Stored as a String, so the codes 1, 2 and 0 from the class comment arrive as text and need
	 * parsing before any numeric comparison.
	 */
	private String sex;

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
