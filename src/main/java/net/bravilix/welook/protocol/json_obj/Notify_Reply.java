/*
 * Holds one reply notification: the reply's own text, floor and location, plus the ref_rs_* copy
 * of the sub-reply it answers and the ids of the reply and topic it sits under. getID combines the
 * notification's own id with its type, unlike the like and message notifications, which key on
 * ref_id.
 */
package net.bravilix.welook.protocol.json_obj;

import net.bravilix.welook.data.Identifiable;

public class Notify_Reply implements Identifiable {
	
	private String content;
	private int floor;
	private String location;
	private long postTime;
	private String avatar;
	private String ref_content;
	private int ref_rs_floor;
	private String ref_rs_content;
	private String ref_rs_location;
	private long ref_rsid;
	private int type;
	private int status;
	private String nickname;
	private long userid;
	private long ref_id;
	/**
	 * Own id of this notification. getId returns it as is, while getID returns it with the type
	 * folded in.
	 */
	private long id;
	private long ref_tid;
	
	public String getAvatar() {
		return avatar;
	}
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
		// Returns id with the type in bits 60 to 63. Example: id 42 with REPLY_SUB (3) gives
		// 0x300000000000002A. Types 8 to 15 set the sign bit and make the key negative. Types of
		// 16 or more lose their high bits, so 16 gives the same key as 0.
		return id | (long)type << 60;
	}
	public String getLocation() {
		return location;
	}
	public String getNickname() {
		return nickname;
	}
	public long getPostTime() {
		return postTime;
	}
	public String getRef_content() {
		return ref_content;
	}
	public long getRef_id() {
		return ref_id;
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
	public int getStatus() {
		return status;
	}
	public int getType() {
		return type;
	}
	public long getUserid() {
		return userid;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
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
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}
	public void setRef_content(String ref_content) {
		this.ref_content = ref_content;
	}
	public void setRef_id(long ref_id) {
		this.ref_id = ref_id;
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
	public void setStatus(int status) {
		this.status = status;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}

	/**
	 * Type codes that pick how the notification relates to a reply or sub-reply. Each is at most
	 * 4, so it fits in the four bits getID reserves.
	 */
	public interface Type {
		public static final int REPLY = 2;
		public static final int REPLY_SUB = 3;
		public static final int REPLY_SUB_REF = 4;
	}
}
