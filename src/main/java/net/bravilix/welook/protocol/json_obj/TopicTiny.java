/*
 * Minimal topic point: a tid and latitude and longitude stored as integers scaled by one million.
 */
package net.bravilix.welook.protocol.json_obj;

public class TopicTiny {

	private long tid;
	private int latE6;
	private int lonE6;

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public int getLatE6() {
		return latE6;
	}

	public void setLatE6(int latE6) {
		this.latE6 = latE6;
	}

	public int getLonE6() {
		return lonE6;
	}

	public void setLonE6(int lonE6) {
		this.lonE6 = lonE6;
	}

	/**
	 * Divides by one million, so 121473701 gives 121.473701. getLon does the same for lonE6.
	 */
	public double getLat() {
		return ((double) latE6) / 1000000d;
	}

	public double getLon() {
		return ((double) lonE6) / 1000000d;
	}
}
