/*
 * Holds one reply the user posted, with the title, nickname and ids of what it refers to, plus a
 * ref_rs_* copy of any sub-reply it answers. getID folds the type into id so entries of different
 * types never share a key.
 */
package net.bravilix.welook.protocol.json_obj;

import net.bravilix.welook.data.Identifiable;

public class ReplyUser implements Identifiable {
	
	/**
	 * Own id of the entry. getId returns it unchanged.
	 */
	private long id;
	private String content;
	private int floor;
	private String location;
	private long postTime;
	private String ref_title;
	private String ref_nickname;
	private long ref_rid;
	private long ref_rsid;
	private int ref_rs_floor;
	private String ref_rs_content;
	private String ref_rs_location;
	private long ref_tid;
	private int type;
	/**
	 * Id of the user being answered. It is set only through setRef_userid.
	 */
	private long ref_userid;
	public String getContent() {
		return content;
	}
	public int getFloor() {
		return floor;
	}
	public long getId() {
		return id;
	}
	@Override
	public long getID() {
		// id OR-ed with type shifted to bit 60. Example: id 9 with REPLY_SUB_REF (4) gives
		// 0x4000000000000009. Only type values 0 to 15 keep their full value.
		return id | (long)type << 60;
	}
	public String getLocation() {
		return location;
	}
	public long getPostTime() {
		return postTime;
	}
	public String getRef_nickname() {
		return ref_nickname;
	}
	public long getRef_rid() {
		return ref_rid;
	}
	public String getRef_rs_content() {
		return ref_rs_content;
	}
	public int getRef_rs_floor() {
		return ref_rs_floor;
	}
	public String getRef_rs_location() {
		return ref_rs_location;
	}
	public long getRef_rsid() {
		return ref_rsid;
	}
	public long getRef_tid() {
		return ref_tid;
	}
	public String getRef_title() {
		return ref_title;
	}
	public long getRef_userid() {
		return ref_userid;
	}
	public int getType() {
		return type;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}
	public void setRef_nickname(String ref_nickname) {
		this.ref_nickname = ref_nickname;
	}
	public void setRef_rid(long ref_rid) {
		this.ref_rid = ref_rid;
	}
	public void setRef_rs_content(String ref_rs_content) {
		this.ref_rs_content = ref_rs_content;
	}
	public void setRef_rs_floor(int ref_rs_floor) {
		this.ref_rs_floor = ref_rs_floor;
	}
	public void setRef_rs_location(String ref_rs_location) {
		this.ref_rs_location = ref_rs_location;
	}
	public void setRef_rsid(long ref_rsid) {
		this.ref_rsid = ref_rsid;
	}
	public void setRef_tid(long ref_tid) {
		this.ref_tid = ref_tid;
	}
	public void setRef_title(String ref_title) {
		this.ref_title = ref_title;
	}
	public void setRef_userid(long ref_userid) {
		this.ref_userid = ref_userid;
	}
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Type codes for what the entry answers. Their values match those in the reply notification
	 * type codes.
	 */
	public interface Type {
		public static final int REPLY = 2;
		public static final int REPLY_SUB = 3;
		public static final int REPLY_SUB_REF = 4;
	}
}
