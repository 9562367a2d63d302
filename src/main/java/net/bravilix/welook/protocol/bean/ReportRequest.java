/*
 * Sends a report on item tid by POST, with reason passed through as given and the body routed
 * through encryptDefault.
 */
package net.bravilix.welook.protocol.bean;

public class ReportRequest extends AuthorizedRequest{

	/**
	 * These four values, 0 to 3, are not read anywhere in this class; reason stays 0 until
	 * setReason is called.
	 */
	public static final int BIT_politics = 0;
	public static final int BIT_rumor = 2;
	
	public static final int BIT_sell = 3;

	public static final int BIT_sex = 1;

	private int reason = 0;
	private long tid;
	
	public ReportRequest() {
		super();
		super.http_type = Request.TYPE_HTTP_POST;
	}

	@Override
	public String encrypt(String data) {
		return super.encryptDefault(data);
	}

	public int getReason() {
		return reason;
	}

	public long getTid() {
		return tid;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}
}
