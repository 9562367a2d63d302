/*
 * Groups TopicTiny points with a Section and a ts value. The id and coordinate getters and setters
 * read and write the Section's fields directly.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.ArrayList;
import java.util.List;

public class TopicTinyHolder {

	/**
	 * This must be set before any id or coordinate getter or setter is called; they dereference it
	 * without a null check and throw otherwise.
	 */
	Section section;
	List<TopicTiny> topics;
	public long getId() {
		return section.id;
	}

	public long getLatE61() {
		return section.latE61;
	}

	public long getLatE62() {
		return section.latE62;
	}

	public long getLonE61() {
		return section.lonE61;
	}

	public long getLonE62() {
		return section.lonE62;
	}

	/**
	 * The Section's long coordinate is divided by one million, as in TopicTiny.getLat, so 31230416
	 * gives 31.230416. The other three getters do the same.
	 */
	public double getLat1() {
		return ((double) section.latE61) / 1000000d;
	}

	public double getLat2() {
		return ((double) section.latE62) / 1000000d;
	}

	public double getLon1() {
		return ((double) section.lonE61) / 1000000d;
	}

	public double getLon2() {
		return ((double) section.lonE62) / 1000000d;
	}

	long ts;


	public TopicTinyHolder() {

	}


	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	/**
	 * Creates the list on first use, so put works on a holder whose topics was never set.
	 */
	public void put(TopicTiny topicTiny) {
		if (topics == null) {
			topics = new ArrayList<TopicTiny>();
		}
		topics.add(topicTiny);
	}

	public List<TopicTiny> getTopics() {
		return topics;
	}

	public void setId(long id) {
		this.section.id = id;
	}

	public void setLatE61(long latE61) {
		this.section.latE61 = latE61;
	}

	public void setLatE62(long latE62) {
		this.section.latE62 = latE62;
	}

	public void setLonE61(long lonE61) {
		this.section.lonE61 = lonE61;
	}

	public void setLonE62(long lonE62) {
		this.section.lonE62 = lonE62;
	}

	public void setTopics(List<TopicTiny> topics) {
		this.topics = topics;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}
}
