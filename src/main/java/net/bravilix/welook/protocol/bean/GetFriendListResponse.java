/*
 * Holds one page of friend relations and uid_next, the position for the next page, which starts at
 * 0 when not set.
 */
package net.bravilix.welook.protocol.bean;

import java.util.List;

import net.bravilix.welook.data.db.bean.Friend;

public class GetFriendListResponse extends Response {

	/**
	 * 好友列表
	 */
	List<Friend> relations;
	
	/**
	 * 下一页
	 */
	long uid_next = 0;

	public List<Friend> getRelations() {
		return relations;
	}

	public long getUid_next() {
		return uid_next;
	}

	public void setRelations(List<Friend> relations) {
		this.relations = relations;
	}

	public void setUid_next(long uid_next) {
		this.uid_next = uid_next;
	}
}
