/*
 * Nestable entry with author nick, content, tick, a referred id and nick, and child entries of the
 * same type in subComment.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.ArrayList;
import java.util.List;

public class Notify {
	long id;
	String nick;
	String content;
	long tick;
	/**
	 * Stored apart from subComment, so it need not equal subComment.size(); nothing here keeps the
	 * two in step.
	 */
	int subCommentCount;
	/**
	 * Starts empty, so getSubComment is non-null unless setSubComment is given null.
	 */
	List<Notify> subComment = new ArrayList<Notify>();
	long referID;
	String referNick;

	public String getContent() {
		return content;
	}

	public long getId() {
		return id;
	}

	public String getNick() {
		return nick;
	}

	public long getReferID() {
		return referID;
	}

	public String getReferNick() {
		return referNick;
	}

	public List<Notify> getSubComment() {
		return subComment;
	}

	public int getSubCommentCount() {
		return subCommentCount;
	}

	public long getTick() {
		return tick;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setReferID(long referID) {
		this.referID = referID;
	}

	public void setReferNick(String referNick) {
		this.referNick = referNick;
	}

	public void setSubComment(List<Notify> subComment) {
		this.subComment = subComment;
	}

	public void setSubCommentCount(int subCommentCount) {
		this.subCommentCount = subCommentCount;
	}

	public void setTick(long tick) {
		this.tick = tick;
	}
}
