/*
 * Holds an id and two coordinate pairs stored as longs scaled by one million. The double getters
 * divide by 1e6 to give the plain values.
 */
package net.bravilix.welook.protocol.json_obj;

public class Section {
	long id;
	long latE61;
	long lonE61;
	long latE62;
	long lonE62;
	public long getId() {
		return id;
	}
	public double getLat1() {
		// Divides by 1e6 as a double. Example: latE61 39904200 gives 39.9042.
		return latE61 / 1e6;
	}
	public double getLat2() {
		return latE62 / 1e6;
	}
	public long getLatE61() {
		return latE61;
	}
	public long getLatE62() {
		return latE62;
	}
	public double getLon1() {
		return lonE61 / 1e6;
	}
	public double getLon2() {
		return lonE62 / 1e6;
	}
	public long getLonE61() {
		return lonE61;
	}
	public long getLonE62() {
		return lonE62;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLatE61(long latE61) {
		this.latE61 = latE61;
	}
	public void setLatE62(long latE62) {
		this.latE62 = latE62;
	}
	public void setLonE61(long lonE61) {
		this.lonE61 = lonE61;
	}
	public void setLonE62(long lonE62) {
		this.lonE62 = lonE62;
	}
}
