package net.bravilix.welook.protocol.bean;

/**
 * msg is the server text shown when the code request fails.
 */
public class GetVerifyCodeResponse extends Response {
	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
