/*
 * Authorized request whose only parameter, the relation type, defaults to 0 and is rendered as a
 * decimal string, e.g. 3 gives "3".
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class GetFriendIDListRequest extends AuthorizedRequest {

	/**
	 * 关系类型
	 */
	@UrlParam
	int type = 0;
	
	public int getType() {
		return type;
	}

	@Override
	public String getUrlEx() {
		return String.format("%d", type);
	}

	public void setType(int type) {
		this.type = type;
	}

}
