/*
 * Pairs a list of title strings with a count. The list starts empty and the count starts at 0, and
 * neither updates the other.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.ArrayList;
import java.util.List;

public class SimpleTopicWrapper {
	int count = 0;
	List<String> title  = new ArrayList<String>();
	public int getCount() {
		return count;
	}
	public List<String> getTitle() {
		return title;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setTitle(List<String> title) {
		this.title = title;
	}
}
