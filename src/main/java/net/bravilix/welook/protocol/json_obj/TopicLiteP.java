/*
 * Adds a content id cid to TopicLite1, and getID returns it instead of tid.
 */
package net.bravilix.welook.protocol.json_obj;

public class TopicLiteP extends TopicLite1 {
	int cid;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	@Override
	public long getID() {
		return cid;
	}

}
