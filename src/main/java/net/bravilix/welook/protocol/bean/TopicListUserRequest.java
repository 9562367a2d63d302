/*
 * Authorized request for one user's topic list; getUrlEx builds the URL suffix from userid and
 * get_new only.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class TopicListUserRequest extends AuthorizedRequest {
	@UrlParam
	int get_new;
	long tid_bot;
	long tid_top;
	@UrlParam
	long userid;
	
	public int getGet_new() {
		return get_new;
	}
	public long getTid_bot() {
		return tid_bot;
	}
	public long getTid_top() {
		return tid_top;
	}
	@Override
	public String getUrlEx() {
		// Userid 42 and get_new 1 give "42/1"; tid_bot and tid_top never reach this suffix.
		return userid+"/"+get_new;
	}
	public long getUserid() {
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
	public void setUserid(long userid) {
		
		this.userid = userid;
	}
}
