/*
 * Authorized request that saves a favourite location with its name, address, map type and
 * coordinates, using http_type 1 and default encryption.
 */
package net.bravilix.welook.protocol.bean;

/**
 * 添加喜欢的位置
 */
public class LocFavAddRequest extends AuthorizedRequest {
	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}
	
	/**
	 * 收藏地址
	 */
	private String address;
	
	/**
	 * 地标名称
	 */
	private String fav_name;
	
	/**
	 * 地标的地理信息 纬度*1E6
	 */
	private String latE6;
	
	/**
	 * 地标的地理信息 经度*1E6
	 */
	private String lonE6;
	
	/**
	 * 地图类型
	 */
	private Integer map_type;

	public String getAddress() {
		return address;
	}

	public String getFav_name() {
		return fav_name;
	}

	public String getLatE6() {
		return latE6;
	}

	public String getLonE6() {
		return lonE6;
	}

	public Integer getMap_type() {
		return map_type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setFav_name(String fav_name) {
		this.fav_name = fav_name;
	}

	/**
	 * Expects the latitude in degrees times one million as text, e.g. 31.230416 degrees gives
	 * "31230416"; setLonE6 uses the same scale for longitude.
	 */
	public void setLatE6(String latE6) {
		this.latE6 = latE6;
	}

	public void setLonE6(String lonE6) {
		this.lonE6 = lonE6;
	}

	/**
	 * map_type is boxed, so it may be left null.
	 */
	public void setMap_type(Integer map_type) {
		this.map_type = map_type;
	}
	
	
}
