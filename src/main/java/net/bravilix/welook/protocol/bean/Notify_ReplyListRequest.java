/*
 * Authorized request for reply notifications, holding a starting message ID, an update flag and a
 * message type, with no user ID.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class Notify_ReplyListRequest extends AuthorizedRequest {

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
		// The order is get_new, id_from, type; e.g. 0, 55, 1 gives "0/55/1".
		return get_new + "/" + id_from + "/" + type;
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

	
}
