/*
 * Deletes the item with the given tid by POST; encrypt routes the body through encryptDefault as
 * the other POST requests do.
 */
package net.bravilix.welook.protocol.bean;

public class TopicDeleteRequest extends AuthorizedRequest {

	private long tid;

	public TopicDeleteRequest() {
		super();
		super.http_type = Request.TYPE_HTTP_POST;
	}

	@Override
	public String encrypt(String data) {
		return super.encryptDefault(data);
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}
}
