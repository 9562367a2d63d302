/*
 * Holds a list of favourite locations with fid_next, a Long that may be null.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.List;

public class LocFavHolder {
	Long fid_next;
	List<LocFav> favs;
	
	public List<LocFav> getFavs() {
		return favs;
	}
	public Long getFid_next() {
		return fid_next;
	}
	public void setFavs(List<LocFav> favs) {
		this.favs = favs;
	}
	public void setFid_next(Long fid_next) {
		this.fid_next = fid_next;
	}
}
