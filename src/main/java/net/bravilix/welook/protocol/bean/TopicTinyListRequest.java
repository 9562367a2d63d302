/*
 * Request for topic sections inside a map rectangle. It carries two corners in integer millionths
 * of a degree, a map type, a sort order and a scale, plus the parallel lists secs and tses filled
 * through addSec and addSecT. getUrlEx flattens all of this into a slash-separated suffix, and
 * clear empties the lists so the request can be reused.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

import java.util.ArrayList;
import java.util.List;

public class TopicTinyListRequest extends Request {
	@UrlParam
	private boolean force = false;
	@UrlParam
	private int latE61;
	@UrlParam
	private int latE62;
	@UrlParam
	private int lonE61;
	@UrlParam
	private int lonE62;
	@UrlParam
	private int map_type;
	@UrlParam
	private int order_by;
	@UrlParam
	private int scale;
	@UrlParam
	private List<Long> secs;
	@UrlParam
	private List<Long> tses;

	/**
	 * Creates the list on first add. Call addSec and addSecT in pairs: lists of unequal length
	 * make getUrlEx send "0" for both.
	 */
	public void addSec(Long sec) {
		if (secs == null)
			secs = new ArrayList<Long>();

		secs.add(sec);
	}

	public void addSecT(Long seck) {
		if (tses == null)
			tses = new ArrayList<Long>();

		tses.add(seck);
	}

	/**
	 * Empties the lists but leaves them non-null.
	 */
	public void clear() {
		if (secs != null)
			secs.clear();
		if (tses != null)
			tses.clear();
	}

	public double getLat1() {
		// Divides by 1E6, so latE61 31200000 gives 31.2.
		return latE61 / 1E6;
	}

	public double getLat2() {
		return latE62 / 1E6;
	}

	public int getLatE61() {
		return latE61;
	}

	public int getLatE62() {
		return latE62;
	}

	public double getLon1() {
		return lonE61 / 1E6;
	}

	public double getLon2() {
		return lonE62 / 1E6;
	}

	public int getLonE61() {
		return lonE61;
	}

	public int getLonE62() {
		return lonE62;
	}

	public int getMap_type() {
		return map_type;
	}

	public int getOrder_by() {
		return order_by;
	}

	public int getScale() {
		return scale;
	}

	public List<Long> getSecs() {
		return secs;
	}

	public List<Long> getTses() {
		return tses;
	}

	@Override
	public String getUrlEx() {
		String secText = "";
		String tsText = "";
		// Sends "0" for both lists when either is null, when their sizes differ, or when they are
		// empty.
		if (secs == null || tses == null || secs.size() != tses.size()
				|| secs.size() <= 0) {
			secText = "0";
			tsText = "0";
		} else {
			for (int i = 0; i < tses.size(); i++) {
				secText += String.valueOf(secs.get(i));
				tsText += String.valueOf(tses.get(i));
				if (i != tses.size() - 1) {
					secText += ":";
					tsText += ":";
				}
			}
		}
		// Longitude comes before latitude for each corner. Map_type 1, order_by 0, corners
		// (121000000, 31000000) and (122000000, 32000000), scale 12, secs [3,7] and tses [100,200]
		// give "1/0/121000000/31000000/122000000/32000000/12/3:7/100:200".
		return map_type + "/" + order_by + "/" + lonE61 + "/" + latE61 + "/"
				+ lonE62 + "/" + latE62 + "/" + scale + "/" + secText + "/"
				+ tsText;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public void setLatE61(int lat1) {
		this.latE61 = lat1;
	}

	public void setLatE62(int lat2) {
		this.latE62 = lat2;
	}

	public void setLonE61(int lon1) {
		this.lonE61 = lon1;
	}

	public void setLonE62(int lon2) {
		this.lonE62 = lon2;
	}

	public void setMap_type(int map_type) {
		this.map_type = map_type;
	}

	public void setOrder_by(int order_by) {
		this.order_by = order_by;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
}
