/*
 * Fetches one item's detail by GET, using map_type and tid.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class TopicDetailRequest extends AuthorizedRequest {

	@UrlParam
	int map_type;

	@UrlParam
	long tid;

	public TopicDetailRequest() {
		super();
	}

	public int getMap_type() {
		return map_type;
	}

	public long getTid() {
		return tid;
	}

	/**
	 * Path puts map_type before tid, so map_type 1 and tid 42 give "1/42".
	 */
	@Override
	public String getUrlEx() {
		return map_type + "/" + tid;
	}

	public void setMap_type(int map_type) {
		this.map_type = map_type;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}
}
