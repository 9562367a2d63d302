/*
 * Response for one user's replies, with that user's avatar and nickname and two cursor parts that
 * getNextID packs into one long.
 */
package net.bravilix.welook.protocol.bean;

import java.util.List;

import net.bravilix.welook.protocol.json_obj.ReplyUser;

public class ReplyListUserResponse extends Response {

	private String avatar;
	private String nickname;

	private List<ReplyUser> replies;
	
	private Long reply_next;
	private Long type_next;

	public ReplyListUserResponse() {
		super();
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * Shifts type_next into bits 60 to 63 and ORs in reply_next, so type 2 and reply 5 give
	 * 0x2000000000000005; both fields must be non-null or unboxing throws, and reply_next must
	 * stay below 2^60 to keep the parts apart.
	 */
	public long getNextID(){
		return reply_next | (type_next << 60);
	}
	
	public String getNickname() {
		return nickname;
	}

	public List<ReplyUser> getReplies() {
		return replies;
	}

	public Long getReply_next() {
		return reply_next;
	}

	public Long getType_next() {
		return type_next;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setReplies(List<ReplyUser> replies) {
		this.replies = replies;
	}

	public void setReply_next(Long reply_next) {
		this.reply_next = reply_next;
	}

	public void setType_next(Long type_next) {
		this.type_next = type_next;
	}

}
