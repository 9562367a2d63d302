/*
 * Holds two LocFavHolder groups, one under the JSON key "new" and one under "old".
 */
package net.bravilix.welook.protocol.bean;

import net.bravilix.welook.protocol.json_obj.LocFavHolder;

import org.codehaus.jackson.annotate.JsonProperty;

public class LocFavListResponse extends Response {

	/**
	 * Maps the key "new", a Java keyword, onto new_data.
	 */
	@JsonProperty("new")
	LocFavHolder new_data;
	
	public void setNew_data(LocFavHolder new_data) {
		this.new_data = new_data;
	}

	LocFavHolder old;
	public LocFavHolder getNew_data() {
		return new_data;
	}

	public LocFavHolder getOld() {
		return old;
	}

	public void setOld(LocFavHolder old) {
		this.old = old;
	}

}
