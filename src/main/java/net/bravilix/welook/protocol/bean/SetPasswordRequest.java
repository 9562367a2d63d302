/*
 * Authorized request carrying one new password, with http_type 1 and data encrypted by
 * encryptDefault.
 */
package net.bravilix.welook.protocol.bean;

public class SetPasswordRequest extends AuthorizedRequest {
	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}

	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
