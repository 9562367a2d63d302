/*
 * Response for a sub-reply page: the parent reply, a replySubFrom entry, the page of sub-replies
 * and two remaining counts.
 */
package net.bravilix.welook.protocol.bean;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.protocol.json_obj.Reply;
import net.bravilix.welook.protocol.json_obj.ReplySub;

public class ReplySubListResponse extends Response {

	/**
	 * Both counters are primitive ints, so either reads 0 when the JSON leaves it out.
	 */
	private int remain_bot;
	private int remain_top;
	
	private Reply reply;
	
	ReplySub replySubFrom;
	
	/**
	 * Starts as an empty list, so a missing key leaves an empty list rather than null; an explicit
	 * null in the JSON still replaces it through setReplySubs.
	 */
	private List<ReplySub> replySubs = new ArrayList<ReplySub>();

	public ReplySubListResponse() {
		super();
	}

	public int getRemain_bot() {
		return remain_bot;
	}

	public int getRemain_top() {
		return remain_top;
	}

	public Reply getReply() {
		return reply;
	}

	public ReplySub getReplySubFrom() {
		return replySubFrom;
	}

	public List<ReplySub> getReplySubs() {
		return replySubs;
	}
	
	public void setRemain_bot(int remain_bot) {
		this.remain_bot = remain_bot;
	}

	public void setRemain_top(int remain_top) {
		this.remain_top = remain_top;
	}

	public void setReply(Reply reply) {
		this.reply = reply;
	}

	public void setReplySubFrom(ReplySub replySubFrom) {
		this.replySubFrom = replySubFrom;
	}

	public void setReplySubs(List<ReplySub> replySubs) {
		this.replySubs = replySubs;
	}
}
