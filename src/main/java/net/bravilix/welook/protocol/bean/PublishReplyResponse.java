package net.bravilix.welook.protocol.bean;

/**
 * Ids of the new reply (rid) or sub-reply (rsid), and its floor.
 */
public class PublishReplyResponse extends Response {
	private long rid;
	private long rsid;
	private int floor;

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public long getRsid() {
		return rsid;
	}

	public void setRsid(long rsid) {
		this.rsid = rsid;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}
}
