/*
 * Holds a page of Notify_Message entries, under the name likes, and two cursors that getNextID
 * packs into one long.
 */
package net.bravilix.welook.protocol.bean;

import java.util.List;

import net.bravilix.welook.protocol.json_obj.Notify_Message;

public class Notify_MessageListResponse extends Response {

	private Long like_next;
	private List<Notify_Message> likes;
	private Long type_next;

	public Long getLike_next() {
		return like_next;
	}

	public List<Notify_Message> getLikes() {
		return likes;
	}
	
	public long getNextID() {
		// type_next is shifted left 60 bits and ORed with like_next, e.g. 1 and 3 give 2^60 + 3; a
		// null Long here throws NullPointerException.
		return like_next | (type_next << 60);
	}

	public Long getType_next() {
		return type_next;
	}

	public void setLike_next(Long like_next) {
		this.like_next = like_next;
	}

	public void setLikes(List<Notify_Message> likes) {
		this.likes = likes;
	}

	public void setType_next(Long type_next) {
		this.type_next = type_next;
	}

}
