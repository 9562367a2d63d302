/*
 * Holds a list of raw topic ids with a tid_next value, and can wrap those ids as TopicLite2
 * objects.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.ArrayList;
import java.util.List;

public class TopicLite2Holder {

	long tid_next;

	List<Long> topics = new ArrayList<Long>();

	public long getTid_next() {
		return tid_next;
	}

	public void setTid_next(long tidNext) {
		tid_next = tidNext;
	}

	public List<Long> getTopics() {
		return topics;
	}

	public void setTopics(List<Long> topics) {
		this.topics = topics;
	}

	/**
	 * Builds a new list on each call, one TopicLite2 per id in order, and returns it empty when
	 * topics is null or empty. A null element throws when it is unboxed into setTid.
	 */
	public List<TopicLite2> getTopicIDS() {
		ArrayList<TopicLite2> tls = new ArrayList<TopicLite2>();
		if (topics != null && topics.size() > 0) {
			for (Long topic : topics) {
				TopicLite2 tl1 = new TopicLite2();
				tl1.setTid(topic);
				tls.add(tl1);
			}
		}
		return tls;
	}

}
