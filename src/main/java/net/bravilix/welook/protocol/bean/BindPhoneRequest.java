/*
 * Authorized request that carries a mobile number and a code; it sets http_type 1 and encrypts its
 * data with encryptDefault.
 */
package net.bravilix.welook.protocol.bean;

public class BindPhoneRequest extends AuthorizedRequest {
	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}

	private String mobile;
	private String code;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
