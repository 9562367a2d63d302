/*
 * Response holding two topic holders, one under the JSON key "new" and one under "old".
 */
package net.bravilix.welook.protocol.bean;

import net.bravilix.welook.protocol.json_obj.TopicLite1Holder;

import org.codehaus.jackson.annotate.JsonProperty;

public class TopicListUserResponse extends Response {
	/**
	 * Binds the JSON key "new", which cannot be a Java field name, to new_list.
	 */
	@JsonProperty("new")
	private TopicLite1Holder new_list;
	private TopicLite1Holder old;
	public TopicLite1Holder getNew_list() {
		return new_list;
	}
	public TopicLite1Holder getOld() {
		return old;
	}
	public void setNew_list(TopicLite1Holder new_list) {
		this.new_list = new_list;
	}
	public void setOld(TopicLite1Holder old) {
		this.old = old;
	}
}
