/*
 * Authorized request for a friend list, holding a relation type, an update flag, a user ID and a
 * starting user ID.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class GetFriendListRequest extends AuthorizedRequest {

	/**
	 * 关系类型
	 */
	@UrlParam
	int type = 0;

	/**
	 * 是否获取更新
	 */
	int get_new = 0;

	/**
	 * 用户ID
	 */
	int uid;

	int uid_from = 0;

	public int getGet_new() {
		return get_new;
	}

	public int getType() {
		return type;
	}

	public int getUid() {
		return uid;
	}

	public int getUid_from() {
		return uid_from;
	}

	@Override
	public String getUrlEx() {
		// Only type goes into this string, e.g. type 2 gives "2"; get_new, uid and uid_from are
		// left out of it.
		return String.format("%d", type);
	}

	public void setGet_new(int get_new) {
		this.get_new = get_new;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUid_from(int uid_from) {
		this.uid_from = uid_from;
	}

}
