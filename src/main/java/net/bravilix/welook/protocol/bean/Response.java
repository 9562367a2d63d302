package net.bravilix.welook.protocol.bean;

/**
 * Base of every server reply: "result" is 100 on success (see ResultCode).
 */
public class Response {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
