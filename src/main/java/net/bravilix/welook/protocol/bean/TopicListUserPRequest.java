/*
 * Fetches one user's list by GET, keyed by userid and get_new.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class TopicListUserPRequest extends AuthorizedRequest{

	long cid_bot;
	long cid_top;
	@UrlParam
	int get_new;
	@UrlParam
	long userid;
	
	public TopicListUserPRequest() {
		super();
	}

	public long getCid_bot() {
		return cid_bot;
	}

	public long getCid_top() {
		return cid_top;
	}

	public int getGet_new() {
		return get_new;
	}

	/**
	 * Path is userid/get_new, so userid 7 and get_new 0 give "7/0"; userid is a primitive, so an
	 * unset value gives "0/0".
	 */
	@Override
	public String getUrlEx() {
		return userid + "/" + get_new;
	}
	
	public long getUserid() {
		return userid;
	}

	public void setCid_bot(long cid_bot) {
		this.cid_bot = cid_bot;
	}

	public void setCid_top(long cid_top) {
		this.cid_top = cid_top;
	}

	public void setGet_new(int get_new) {
		this.get_new = get_new;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

}
