/*
 * Holds one like notification as plain fields set and read through accessors. getID folds the type
 * into the referenced id, so a like on a topic and a like on a reply with the same ref_id get
 * different keys.
 */
package net.bravilix.welook.protocol.json_obj;

import net.bravilix.welook.data.Identifiable;

public class Notify_Like implements Identifiable {
	private long postTime;
	private String avatar;
	private long ref_tid;
	private String ref_content;
	private long ref_id;
	private int type;
	private String nickname;
	private long userid;
	public String getAvatar() {
		return avatar;
	}
	@Override
	public long getID() {
		// The type is shifted into bits 60 to 63 and OR-ed over ref_id, so the key stays unique
		// only while ref_id fits in 60 bits. Example: ref_id 5 with type REF_REPLY (2) gives
		// 0x2000000000000005. Only the low four bits of type survive the shift.
		return ref_id | (long)type << 60;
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
	public long getRef_tid() {
		return ref_tid;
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

	public void setRef_tid(long ref_tid) {
		this.ref_tid = ref_tid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	/**
	 * Values expected in the type field. getID uses them as the top four bits of the key.
	 */
	public interface Type {
		public static final int REF_TOPIC = 1;
		public static final int REF_REPLY = 2;
	}
}
