/*
 * Password reset by phone or by mail; the class comment gives which fields each way fills. It
 * extends Request, not AuthorizedRequest, sets http_type 1 and encrypts its data with
 * encryptDefault.
 */
package net.bravilix.welook.protocol.bean;

/**
 * Phone reset sends mobile, code and password; mail reset sends only email.
 */
public class RetrievePasswordRequest extends Request {
	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}

	private String mobile;
	private String code;
	private String password;
	private String email;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
