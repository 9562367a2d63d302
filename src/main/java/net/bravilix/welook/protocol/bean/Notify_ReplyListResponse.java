/*
 * Holds a page of reply notifications and the reply_next and type_next cursors that getNextID
 * packs into one long.
 */
package net.bravilix.welook.protocol.bean;

import java.util.List;

import net.bravilix.welook.protocol.json_obj.Notify_Reply;

public class Notify_ReplyListResponse extends Response {

	Long reply_next;
	List<Notify_Reply> replies;
	private Long type_next;

	public long getNextID() {
		// type_next lands in bits 60 and above and reply_next below, e.g. 1 and 9 give 2^60 + 9;
		// neither may be null when this runs.
		return reply_next | (type_next << 60);
	}

	public List<Notify_Reply> getReplies() {
		return replies;
	}

	public Long getReply_next() {
		return reply_next;
	}
	
	public Long getType_next() {
		return type_next;
	}
	
	public void setReplies(List<Notify_Reply> likes) {
		this.replies = likes;
	}

	public void setReply_next(Long like_next) {
		this.reply_next = like_next;
	}

	public void setType_next(Long type_next) {
		this.type_next = type_next;
	}

}
