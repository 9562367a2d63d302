/*
 * Holds a count and a list of sub-replies, with no accessors.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.ArrayList;
import java.util.List;

public class ReplyUserWrapper {
	
	Integer replySubsCount;
	List<ReplySub> replies = new ArrayList<ReplySub>();
}
