/*
 * Holds a page of like notifications and two cursors that getNextID packs into one long.
 */
package net.bravilix.welook.protocol.bean;

import java.util.List;

import net.bravilix.welook.protocol.json_obj.Notify_Like;

public class Notify_LikeListResponse extends Response {

	private Long like_next;
	private List<Notify_Like> likes;
	private Long type_next;

	public Long getLike_next() {
		return like_next;
	}

	public List<Notify_Like> getLikes() {
		return likes;
	}
	
	public long getNextID() {
		// Shifts type_next into bits 60 and up and ORs in like_next, e.g. 5 and 2 give 2^61 + 5;
		// both must be non-null, and like_next below 2^60.
		return like_next | (type_next << 60);
	}

	public Long getType_next() {
		return type_next;
	}

	public void setLike_next(Long like_next) {
		this.like_next = like_next;
	}

	public void setLikes(List<Notify_Like> likes) {
		this.likes = likes;
	}

	public void setType_next(Long type_next) {
		this.type_next = type_next;
	}

}
