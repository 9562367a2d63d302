/*
 * Authorized request for a recommended topic list whose URL suffix is get_new alone.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class TopicRecListRequest extends AuthorizedRequest {
	@UrlParam
	int get_new;
	long tid_bot;
	long tid_top;
	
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
		// Adding "" turns the int into text, so get_new 1 gives "1".
		return get_new+"";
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
}
