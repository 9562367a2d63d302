/*
 * Response carrying a list of lite topics, plus a static helper that picks the topic nearest a
 * point.
 */
package net.bravilix.welook.protocol.bean;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.map2.GeoPoint;
import net.bravilix.welook.protocol.json_obj.TopicLite;

public class TopicLiteListResponse extends Response {

	List<TopicLite> topics;

	/**
	 * Turns the point's degrees into integer millionths, so lat 31.2 becomes 31200000, then scores
	 * each topic by |dLat| + |dLon|. The first lowest score wins ties, and a null or empty list
	 * returns null.
	 */
	public static TopicLite getCenter(GeoPoint cover,
			List<TopicLite> topics) {
		TopicLite c = null;
		double minDistance = Double.MAX_VALUE;
		if (topics != null) {
			for (int i = 0; i < topics.size(); i++) {
				TopicLite temp = topics.get(i);
					double dis = Math.abs(temp.getLatE6() - (int) (1E6 * cover.getLat()))
							+ Math.abs(temp.getLonE6() - (int) (1E6 * cover.getLon()));
					if (dis < minDistance) {
						minDistance = dis;
						c = temp;
					}
			}
		}
		return c;
	}

	public List<TopicLite> getTopics() {
		return topics;
	}

	/**
	 * Creates the list on first use, so getTopics stays null until put or setTopics runs.
	 */
	public void put(TopicLite topic) {
		if (this.topics == null)
			this.topics = new ArrayList<TopicLite>();
		this.topics.add(topic);
	}

	public void setTopics(List<TopicLite> topics) {
		this.topics = topics;
	}

}
