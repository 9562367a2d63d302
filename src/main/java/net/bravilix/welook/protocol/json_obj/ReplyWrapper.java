/*
 * Holds one reply as text-typed fields. likeCount, liked and userid are kept as Strings, unlike
 * the int and long fields of Reply. Its sub-replies are grouped as wrappers that each carry their
 * own list and count.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.ArrayList;
import java.util.List;

public class ReplyWrapper {
	private String avatar;
    private String nickname;
    private String content;
    private Long postTime;
    private String location;
    /**
     * Kept as text, so a caller needing a number must parse it.
     */
    private String likeCount;
    private String liked;
    private String userid;
    private Long rid;

    /**
     * Starts empty, not null. setReplySubs can replace it with any list, null included.
     */
    List<ReplySubWrapper> replySubs = new ArrayList<ReplySubWrapper>();
    
	public String getAvatar() {
		return avatar;
	}
	public String getContent() {
		return content;
	}
	public String getLikeCount() {
		return likeCount;
	}
	public String getLiked() {
		return liked;
	}
	public String getLocation() {
		return location;
	}
	public String getNickname() {
		return nickname;
	}
	public Long getPostTime() {
		return postTime;
	}
	public List<ReplySubWrapper> getReplySubs() {
		return replySubs;
	}
	public Long getRid() {
		return rid;
	}
	public String getUserid() {
		return userid;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}
	public void setLiked(String liked) {
		this.liked = liked;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPostTime(Long postTime) {
		this.postTime = postTime;
	}
	public void setReplySubs(List<ReplySubWrapper> replySubs) {
		this.replySubs = replySubs;
	}
	public void setRid(Long rid) {
		this.rid = rid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
