/*
 * Fetches a user's favourite list by GET.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class TopicFavListRequest extends AuthorizedRequest{

	@UrlParam
	int get_new;
	long tid_bot;
	long tid_top;
	@UrlParam
	Long userid;
	
	public TopicFavListRequest() {
		super();
	}

	public int getGet_new() {
		return get_new;
	}

	public long getTid_bot() {
		return tid_bot;
	}

	public long getTid_top() {
		return tid_top;
	}

	/**
	 * Path is userid/get_new, so userid 7 and get_new 1 give "7/1"; a null userid prints as null.
	 */
	@Override
	public String getUrlEx() {
		return userid + "/" + get_new;
	}
	
	public Long getUserid() {
		return userid;
	}

	public void setGet_new(int get_new) {
		this.get_new = get_new;
	}

	public void setTid_bot(long tid_bot) {
		this.tid_bot = tid_bot;
	}

	public void setTid_top(long tid_top) {
		this.tid_top = tid_top;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

}
