/*
 * Authorized request for saved locations, holding a map type, an update flag and fid bounds behind
 * Integer accessors over int fields.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

/**
 * 获取喜欢的位置
 */
public class LocFavListRequest extends AuthorizedRequest {
	
	@UrlParam
	private int map_type;

	@UrlParam
	private int get_new;

	public Integer getFid_bot() {
		return fid_bot;
	}

	public Integer getFid_top() {
		return fid_top;
	}

	public Integer getGet_new() {
		return get_new;
	}

	public Integer getMap_type() {
		return map_type;
	}

	@Override
	public String getUrlEx() {
		// Joins map_type and get_new, e.g. 1 and 0 give "1/0"; fid_bot and fid_top are not part of
		// it.
		return map_type + "/" + get_new;
	}

	public void setFid_bot(Integer value) {
		this.fid_bot = value;
	}

	public void setFid_top(Integer value) {
		this.fid_top = value;
	}

	/**
	 * Unboxing into the int field means a null argument throws NullPointerException, as in the
	 * other setters here.
	 */
	public void setGet_new(Integer value) {
		this.get_new = value;
	}

	public void setMap_type(Integer value) {
		this.map_type = value;
	}

	private int fid_bot;
	private int fid_top;

}
