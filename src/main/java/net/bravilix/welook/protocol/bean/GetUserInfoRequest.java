/*
 * Authorized request for one user's info, keyed by user ID.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class GetUserInfoRequest extends AuthorizedRequest {

	@UrlParam
	private long userid;

	@Override
	public String getUrlEx() {
		// Decimal form of userid, e.g. 42 gives "42"; an unset ID gives "0".
		return "" + userid;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
}
