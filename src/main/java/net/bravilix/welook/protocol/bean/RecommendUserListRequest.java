/*
 * Plain GET request for recommended users, with no parameters of its own.
 */
package net.bravilix.welook.protocol.bean;

public class RecommendUserListRequest extends Request{

	public RecommendUserListRequest() {
		super();
	}
}
