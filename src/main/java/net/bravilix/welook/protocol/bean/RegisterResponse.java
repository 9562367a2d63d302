/*
 * Registration response carrying the token and numeric userid; userid is a primitive, so it reads
 * 0 when the JSON leaves it out.
 */
package net.bravilix.welook.protocol.bean;

public class RegisterResponse extends Response {

	private String token;
	private long userid;

	public String getToken() {
		return token;
	}

	public long getUserid() {
		return userid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
}
