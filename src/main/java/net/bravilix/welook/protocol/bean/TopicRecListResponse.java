/*
 * Response splitting a recommended topic list into a new holder and an old holder.
 */
package net.bravilix.welook.protocol.bean;

import net.bravilix.welook.protocol.json_obj.TopicLite2Holder;

import org.codehaus.jackson.annotate.JsonProperty;

public class TopicRecListResponse extends Response {
	/**
	 * Maps the JSON key "new" onto newT.
	 */
	@JsonProperty("new")
	TopicLite2Holder newT;
	TopicLite2Holder old;
	public TopicLite2Holder getNewT() {
		return newT;
	}
	public TopicLite2Holder getOld() {
		return old;
	}
	public void setNewT(TopicLite2Holder newT) {
		this.newT = newT;
	}
	public void setOld(TopicLite2Holder old) {
		this.old = old;
	}
	
}
