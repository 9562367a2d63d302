/*
 * Reply that adds one Topic to Response's result code.
 */
package net.bravilix.welook.protocol.bean;

import net.bravilix.welook.protocol.json_obj.Topic;

public class TopicDetailResponse extends Response {
	private Topic topic;

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}
}
