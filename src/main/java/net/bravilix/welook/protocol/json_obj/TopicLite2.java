/*
 * Wraps a bare topic id so it can be handled as an Identifiable, with getID returning tid.
 */
package net.bravilix.welook.protocol.json_obj;

import net.bravilix.welook.data.Identifiable;

public class TopicLite2 implements Identifiable {

	private long tid;

	@Override
	public long getID() {
		return tid;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

}
