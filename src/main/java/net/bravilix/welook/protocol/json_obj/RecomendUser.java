/*
 * Holds one recommended user with a local follow flag. It can be turned into a Friend for storage
 * elsewhere. getID is the plain uid, so two entries for the same user compare as the same item.
 */
package net.bravilix.welook.protocol.json_obj;

import net.bravilix.welook.data.Identifiable;
import net.bravilix.welook.data.db.bean.Friend;

public class RecomendUser implements Identifiable {
	private long uid;
	private String avatar;
	private String nickname;
	private String remark;
	/**
	 * Starts false and is only changed through setIsFollowed. toFriend does not copy it.
	 */
	private boolean isFollowed = false;
	public String getAvatar() {
		return avatar;
	}
	@Override
	public long getID() {
		return uid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getRemark() {
		return remark;
	}
	public long getUid() {
		return uid;
	}
	
	public boolean isFollowed() {
		return isFollowed;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setIsFollowed(boolean followed) {
		this.isFollowed = followed;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	/**
	 * Builds a new Friend on each call. remark becomes the Friend's description. The follow flag
	 * is not carried over.
	 */
	public Friend toFriend() {
		Friend friend = new Friend();
		friend.setAvatar(avatar);
		friend.setNickname(nickname);
		friend.setDescription(remark);
		friend.setUid(uid);
		return friend;
	}
	 
}
