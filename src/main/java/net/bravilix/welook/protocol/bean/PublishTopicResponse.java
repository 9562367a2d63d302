/*
 * Reply carrying tid and cid ids alongside Response's result code.
 */
package net.bravilix.welook.protocol.bean;

public class PublishTopicResponse extends Response {
	private long tid;
	private long cid;

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}
}
