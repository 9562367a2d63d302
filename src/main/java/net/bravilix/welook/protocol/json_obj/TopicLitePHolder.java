/*
 * Pairs a list of TopicP content items with a cid_next value. The boxed Long stays null when it is
 * absent.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.List;

public class TopicLitePHolder {
	private List<TopicP> contents;
	private Long cid_next;
	
	public List<TopicP> getContents() {
		return contents;
	}
	public void setContents(List<TopicP> contents) {
		this.contents = contents;
	}
	public Long getCid_next() {
		return cid_next;
	}
	public void setCid_next(Long cid_next) {
		this.cid_next = cid_next;
	}
}
