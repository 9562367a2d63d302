/*
 * Id, nickname and avatar fields bound by Jackson; ignoreUnknown makes Jackson skip any other JSON
 * properties instead of failing, so extra fields from the server do not break parsing.
 */
package net.bravilix.welook.protocol.json_obj;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The "user" of a Topic and the "puser" of a TopicContent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {
	private long userid;
	private String nickname;
	private String avatar;

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
