package net.bravilix.welook.protocol.bean;

/**
 * Asks for an SMS code: type 1 for a password reset, 0 for register or bind.
 */
public class GetVerifyCodeRequest extends Request {
	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}

	private String mobile;
	private int type;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
