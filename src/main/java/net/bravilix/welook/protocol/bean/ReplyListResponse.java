/*
 * Holds a page of replies with like and reply counts and rid_next, and can number each reply's
 * nested sub-replies by position.
 */
package net.bravilix.welook.protocol.bean;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.protocol.json_obj.Reply;

public class ReplyListResponse extends Response {

	private int likeCount;

	private List<Reply> replies = new ArrayList<Reply>();

	private int replyCount;
	private Long rid_next;

	public ReplyListResponse() {
		super();
	}

	/**
	 * Sets floor 1, 2, 3 and so on for each reply's sub-replies by list index, restarting at 1 for
	 * every reply; a null reply list or null sub-reply list is skipped, and calling it twice gives
	 * the same numbers.
	 */
	public void fillFloor() {
		if (replies != null) {
			for (int i = 0; i < replies.size(); i++) {
				Reply reply = replies.get(i);
				if (reply.getReplySubs() != null) {
					for (int j = 0; j < reply.getReplySubs().size(); j++) {
						reply.getReplySubs().get(j).setFloor(j + 1);
					}
				}
			}
		}
	}

	public int getLikeCount() {
		return likeCount;
	}

	public List<Reply> getReplies() {
		return replies;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public Long getRid_next() {
		return rid_next;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setReplies(List<Reply> replies) {
		this.replies = replies;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	/**
	 * Second setter for the same field, so JSON under the name replyList fills replies as well.
	 */
	public void setReplyList(List<Reply> replies) {
		this.replies = replies;
	}

	public void setRid_next(Long rid_next) {
		this.rid_next = rid_next;
	}
}
