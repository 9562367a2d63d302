/*
 * Response holding section topic holders, added one at a time through put or set as a whole list.
 */
package net.bravilix.welook.protocol.bean;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.protocol.json_obj.TopicTinyHolder;

public class TopicTinyListResponse extends Response {
	List<TopicTinyHolder> sectionTopics;

	public  List<TopicTinyHolder> getSectionTopics() {
		return sectionTopics;
	}

	/**
	 * Creates the list on first use, so getSectionTopics returns null until put or
	 * setSectionTopics runs.
	 */
	public void put(TopicTinyHolder th) {
		if (this.sectionTopics == null)
			this.sectionTopics = new ArrayList<TopicTinyHolder>();
		this.sectionTopics.add(th);
	}

	public void setSectionTopics(
			List<TopicTinyHolder> sectionTopics) {
		this.sectionTopics = sectionTopics;
	}
}
