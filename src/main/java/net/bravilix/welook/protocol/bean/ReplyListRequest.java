/*
 * Requests one page of replies for an item by GET, since the constructor keeps the default http
 * type.
 */
package net.bravilix.welook.protocol.bean;

public class ReplyListRequest extends AuthorizedRequest{

	int get_new;
	long rid_from;
	long tid;

	public ReplyListRequest() {
		super();
	}

	public int getGet_new() {
		return get_new;
	}

	public long getRid_from() {
		return rid_from;
	}

	public long getTid() {
		return tid;
	}

	/**
	 * Builds the path tid/get_new/rid_from; tid 100, get_new 1 and rid_from 0 give "100/1/0".
	 */
	@Override
	public String getUrlEx() {
		return tid + "/" + get_new + "/" + rid_from;
	}

	public void setGet_new(int get_new) {
		this.get_new = get_new;
	}

	public void setRid_from(long rid_from) {
		this.rid_from = rid_from;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}
}
