/*
 * Holds one message notification as plain accessor-backed fields with the same layout as the like
 * notification. getID mixes the type into the referenced id, so notifications about a topic and
 * about a reply that share a ref_id get separate keys.
 */
package net.bravilix.welook.protocol.json_obj;

import net.bravilix.welook.data.Identifiable;

public class Notify_Message implements Identifiable {

	private long postTime;
	private String avatar;
	private String ref_content;
	private long ref_id;
	private int type;
	private String nickname;
	private long ref_tid;

	private long userid;

	public String getAvatar() {
		return avatar;
	}

	@Override
	public long getID() {
		// Bits 60 to 63 carry the type and the lower bits carry ref_id. Example: ref_id 7 with
		// REF_TOPIC (1) gives 0x1000000000000007. A ref_id of 2^60 or more would overlap the type
		// bits.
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
	 * Codes stored in type. They become the top nibble of getID.
	 */
	public interface Type {
		public static final int REF_TOPIC = 1;
		public static final int REF_REPLY = 2;
	}
}
