/*
 * One page of topics with a result code and first/last-page flags, read from the JSON keys
 * "topic", "result", "is_first_page" and "is_last_page". getCenter picks the topic nearest a
 * point.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.map2.GeoPoint;

import org.codehaus.jackson.annotate.JsonProperty;

public class JGetTopicRectResult {
	private int result = 0;
	private boolean firstPage = false;
	private boolean lastPage = false;
	private List<Topic> dataList = new ArrayList<Topic>();
	private List<Object> secList;

	public JGetTopicRectResult() {

	}

	public JGetTopicRectResult(int result, boolean isFirstPage,
			boolean isLastPage, List<Topic> list) {
		this.result = result;
		this.firstPage = isFirstPage;
		this.lastPage = isLastPage;
		// Copies the given topics into the list created at declaration, rather than keeping the
		// caller's list.
		this.dataList.addAll(list);
	}
	
	public Topic getCenter(GeoPoint center, List<Topic> topics) {
		Topic c = null;
		double minDistance = Double.MAX_VALUE;
		// A null argument means searching this page's own topics.
		if(topics == null)
			topics = this.dataList;
		for (int i = 0; i < topics.size(); i++) {
			Topic temp = topics.get(i);
				// Scores each topic by the sum of the absolute latitude and longitude differences.
				// The first lowest score wins, and an empty list returns null.
				double dis = Math.abs(temp.getLatE6() - center.getLat()) + Math.abs(temp.getLonE6() - center.getLon());
				if (dis < minDistance) {
					minDistance = dis;
					c = temp;
				}
		}
		return c;
	}

	@JsonProperty("topic")
	public List<Topic> getDataList() {
		return dataList;
	}

	@JsonProperty("result")
	public int getResult() {
		return result;
	}

	public List<Object> getSecList() {
		return secList;
	}

	@JsonProperty("is_first_page")
	public boolean isFirstPage() {
		return firstPage;
	}

	@JsonProperty("is_last_page")
	public boolean isLastPage() {
		return lastPage;
	}

	public void setDataList(List<Topic> dataList) {
		this.dataList = dataList;
	}

	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setSecList(List<Object> secList) {
		this.secList = secList;
	}

}
