/*
 * Holds a saved place with coordinates in degrees, and builds places from server favourites.
 * fromServerData divides integer micro-degree coordinates by 1e6, and getLatE6 and getLonE6
 * multiply them back. getID returns the same id as getId.
 */
package net.bravilix.welook.data.db.bean;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.data.Identifiable;
import net.bravilix.welook.protocol.json_obj.LocFav;

/**
 * A saved place: id is the server fid.
 */
public class Position implements Identifiable {

	private long id;
	private String name;
	private String address;
	private double lat;
	private double lon;
	private double scale;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * Degrees times one million, so 39.9 gives 39900000.0. The result stays a double, so no
	 * rounding happens here.
	 */
	public double getLatE6() {
		return lat * 1e6;
	}

	public double getLonE6() {
		return lon * 1e6;
	}

	/**
	 * A null list gives an empty list, never null.
	 */
	public static List<Position> fromServerData(List<LocFav> favs) {
		List<Position> list = new ArrayList<Position>();
		if (favs != null) {
			for (LocFav f : favs) {
				Position p = new Position();
				// A null id or null coordinate falls back to 0.
				p.id = f.getId() == null ? 0 : f.getId();
				p.name = f.getFn();
				p.address = f.getAddr();
				// Divides as a double, so 39900000 becomes 39.9.
				p.lat = f.getLatE6() == null ? 0 : f.getLatE6() / 1e6;
				p.lon = f.getLonE6() == null ? 0 : f.getLonE6() / 1e6;
				p.scale = f.getScale();
				list.add(p);
			}
		}
		return list;
	}
}
