/*
 * Data object for an activity: its id and state, text and image fields, two corner coordinates,
 * and the attr, post_mode and joined values. getID exposes aid, which lets the activity serve
 * wherever an Identifiable is expected.
 */
package net.bravilix.welook.protocol.json_obj;

import net.bravilix.welook.data.Identifiable;

public class Activity implements Identifiable {
	
	/**
	 * Plain int values for state; setState accepts any int, not only these.
	 */
	public static final int STATE_FINISH = 0;
	public static final int STATE_GOING = 1;
	public static final int STATE_BEGIN_SOON = 2;
	
    /**
     * Each constant is a distinct single bit (1, 2, 4, 8, 16, 32), so flags combine with | and are
     * tested with &. For example, 1 | 4 = 5 means short title and limited join.
     */
    public static final int BIT_SHORT_TITLE = 1;
    public static final int BIT_NEED_PIC = 1 << 1;
    public static final int BIT_LIMIT_JOIN = 1 << 2;
    public static final int BIT_ANONYMOUS = 1 << 3;
    public static final int BIT_NEED_PHONE = 1 << 4;
    public static final int BIT_LIMIT_VISIBLE = 1 << 5;
	
    private long aid;
    private int state;
	private String title;
	private String tag;
	private String desc;
	private String logo;
	private String cover;
	/**
	 * Two corner points, each stored as an int latitude and longitude pair.
	 */
	private int lat1E6;
	private int lon1E6;
	private int lat2E6;
	private int lon2E6;
	private int attr;
	private int post_mode;
	private int joined;
	
	public long getAid() {
		return aid;
	}
	
	public int getAttr() {
		return attr;
	}
	
	public String getCover() {
		return cover;
	}
	
	public String getDesc() {
		return desc;
	}
	
	/**
	 * Returns aid, so the two ids always agree.
	 */
	@Override
	public long getID() {
		return this.aid;
	}
	
	public int getJoined() {
		return joined;
	}
	
	public int getLat1E6() {
		return lat1E6;
	}
	
	public int getLat2E6() {
		return lat2E6;
	}

	public String getLogo() {
		return logo;
	}

	public int getLon1E6() {
		return lon1E6;
	}

	public int getLon2E6() {
		return lon2E6;
	}
	
	public int getPost_mode() {
		return post_mode;
	}
	
	public int getState() {
		return state;
	}
	
	public String getTag() {
		return tag;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setAid(long aid) {
		this.aid = aid;
	}
	
	public void setAttr(int attr) {
		this.attr = attr;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setJoined(int joined) {
		this.joined = joined;
	}

	public void setLat1E6(int lat1e6) {
		lat1E6 = lat1e6;
	}

	public void setLat2E6(int lat2e6) {
		lat2E6 = lat2e6;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLon1E6(int lon1e6) {
		lon1E6 = lon1e6;
	}

	public void setLon2E6(int lon2e6) {
		lon2E6 = lon2e6;
	}

	public void setPost_mode(int post_mode) {
		this.post_mode = post_mode;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
