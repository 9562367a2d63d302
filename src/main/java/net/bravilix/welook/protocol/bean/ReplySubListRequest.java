/*
 * Requests sub-replies under one reply by GET; all five fields are marked as URL parameters and
 * also make up the path.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class ReplySubListRequest extends AuthorizedRequest{
	@UrlParam
	int get_content = 0;
	@UrlParam
	int get_new;
	@UrlParam
	int get_parent;
	@UrlParam
	long rid;
	@UrlParam
	long rsid_from;
	
	public ReplySubListRequest() {
		super();
	}
	
	public int getGet_content() {
		return get_content;
	}
	
	public int getGet_new() {
		return get_new;
	}
	public int getGet_parent() {
		return get_parent;
	}
	public long getRid() {
		return rid;
	}
	
	public long getRsid_from() {
		return rsid_from;
	}

	/**
	 * Path order differs from field order: rid/get_content/get_new/rsid_from/get_parent, so rid
	 * 12, get_new 1 and the rest 0 give "12/0/1/0/0".
	 */
	@Override
	public String getUrlEx() {
		return rid + "/" + get_content + "/" + get_new + "/" + rsid_from + "/" + get_parent;
	}

	public void setGet_content(int get_content) {
		this.get_content = get_content;
	}
	
	public void setGet_new(int get_new) {
		this.get_new = get_new;
	}
	public void setGet_parent(int get_parent) {
		this.get_parent = get_parent;
	}
	public void setRid(long rid) {
		this.rid = rid;
	}
	
	public void setRsid_from(long rsid_from) {
		this.rsid_from = rsid_from;
	}
}
