/*
 * Request that carries an account, a password, a code, a type and a language. Like the other
 * http_type 1 requests here, it overrides encrypt to use encryptDefault, and it extends Request
 * rather than AuthorizedRequest.
 */
package net.bravilix.welook.protocol.bean;

public class RegisterRequest extends Request {
	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}

	private String account;
	private String password;
	private String code;
	private int type;
	private String lang;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
