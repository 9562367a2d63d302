/*
 * Response holding a single upload token string with a getter and setter.
 */
package net.bravilix.welook.protocol.bean;

public class GetUploadTokenResponse extends Response {
	String uptoken;

	public String getUptoken() {
		return uptoken;
	}

	public void setUptoken(String uptoken) {
		this.uptoken = uptoken;
	}

}
