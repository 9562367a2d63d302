/*
 * Pairs a page of sub-replies with a total count, held as plain fields. The list starts empty, and
 * the count stays null until it is set.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.ArrayList;
import java.util.List;

public class ReplySubWrapper {
	  Integer replySubsCount;
	  List<ReplySub> replySubs = new ArrayList<ReplySub>();
	public List<ReplySub> getReplySubs() {
		return replySubs;
	}

	public Integer getReplySubsCount() {
		return replySubsCount;
	}

	public void setReplySubs(List<ReplySub> replySubs) {
		this.replySubs = replySubs;
	}

	public void setReplySubsCount(Integer replySubsCount) {
		this.replySubsCount = replySubsCount;
	}
}
