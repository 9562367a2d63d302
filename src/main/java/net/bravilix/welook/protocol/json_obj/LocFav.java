/*
 * Saved favourite location with id, fn, address, coordinates and a scale. id, latE6 and lonE6 are
 * boxed, so they can be null when absent, while scale defaults to 0.
 */
package net.bravilix.welook.protocol.json_obj;

public class LocFav {
	private Long id;
	private String fn;
	private String addr;
	private Integer latE6;
	private Integer lonE6;
	private int scale;

	public String getAddr() {
		return addr;
	}

	public String getFn() {
		return fn;
	}

	public Long getId() {
		return id;
	}

	public Integer getLatE6() {
		return latE6;
	}

	public Integer getLonE6() {
		return lonE6;
	}
	
	public int getScale() {
		return scale;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setFn(String fn) {
		this.fn = fn;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLatE6(Integer latE6) {
		this.latE6 = latE6;
	}

	public void setLonE6(Integer lonE6) {
		this.lonE6 = lonE6;
	}
	
	public void setScale(int scale) {
		this.scale = scale;
	}
}
