/*
 * Pairs a list of TopicLite1 with a tid_next value. The boxed Long stays null when the source
 * gives none.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.List;

public class TopicLite1Holder {
	private List<TopicLite1> topics;
	private Long tid_next;
	
	public Long getTid_next() {
		return tid_next;
	}
	public void setTid_next(Long tid_next) {
		this.tid_next = tid_next;
	}
	public List<TopicLite1> getTopics() {
		return topics;
	}
	public void setTopics(List<TopicLite1> topics) {
		this.topics = topics;
	}
}
