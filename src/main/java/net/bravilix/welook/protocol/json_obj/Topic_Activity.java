/*
 * Pairs a topic id with a hot value and a picture path. It is identified by tid through getID.
 */
package net.bravilix.welook.protocol.json_obj;

import net.bravilix.welook.data.Identifiable;

public class Topic_Activity implements Identifiable {

	private int hot;
	private long tid;
	private String pic;

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}


	@Override
	public long getID() {
		return tid;
	}
}
