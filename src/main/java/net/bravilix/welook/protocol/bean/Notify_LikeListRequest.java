/*
 * Authorized request for like notifications, holding a starting message ID, an update flag, a
 * message type and a user ID.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class Notify_LikeListRequest extends AuthorizedRequest {

	/**
	 * 消息ID
	 */
	@UrlParam
	private long id_from;
	
	@UrlParam
	private int get_new;
	
	/**
	 * 消息类型
	 */
	@UrlParam
	private int type;

	/**
	 * 用户ID
	 */
	@UrlParam
	private long userid;

	public int getGet_new() {
		return get_new;
	}

	public long getId_from() {
		return id_from;
	}

	public int getType() {
		return type;
	}
	
	@Override
	public String getUrlEx() {
		// The order is get_new, id_from, type, userid, not the field order; e.g. 1, 100, 2, 7
		// gives "1/100/2/7".
		return get_new + "/" + id_from + "/" + type + "/" + userid;
	}

	public long getUserid() {
		return userid;
	}


	public void setGet_new(int get_new) {
		this.get_new = get_new;
	}


	public void setId_from(long id_from) {
		this.id_from = id_from;
	}


	public void setType(int type) {
		this.type = type;
	}


	public void setUserid(long userid) {
		this.userid = userid;
	}

	
}
