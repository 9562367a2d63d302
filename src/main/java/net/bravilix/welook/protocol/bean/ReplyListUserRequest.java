/*
 * Requests the replies of one user by GET, with the path built from all four fields.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class ReplyListUserRequest extends AuthorizedRequest {

	@UrlParam
	int get_new;
	@UrlParam
	Long id_from;
	@UrlParam
	int type;
	@UrlParam
	Long userid;

	public ReplyListUserRequest() {
		super();
	}

	public int getGet_new() {
		return get_new;
	}

	public Long getId_from() {
		return id_from;
	}

	/**
	 * setTypetype_ below unboxes its Integer into the int field, so passing null throws
	 * NullPointerException.
	 */
	public Integer getTypetype_() {
		return type;
	}

	/**
	 * Path is userid/get_new/id_from/type; a null Long prints as null, so userid 7, get_new 0,
	 * id_from null and type 1 give "7/0/null/1".
	 */
	@Override
	public String getUrlEx() {
		return userid + "/" + get_new + "/" + id_from + "/" + type;
	}

	public Long getUserid() {
		return userid;
	}

	public void setGet_new(int get_new) {
		this.get_new = get_new;
	}

	public void setId_from(Long id_from) {
		this.id_from = id_from;
	}

	public void setTypetype_(Integer type) {
		this.type = type;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}
}
