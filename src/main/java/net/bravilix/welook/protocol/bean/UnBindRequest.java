package net.bravilix.welook.protocol.bean;

/**
 * type is the AccountType value of the account to unbind.
 */
public class UnBindRequest extends AuthorizedRequest {
	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
