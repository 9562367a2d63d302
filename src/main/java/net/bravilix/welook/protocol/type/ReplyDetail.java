/*
 * Carries one reply to a topic, including an optional quoted reply with its nickname and content,
 * the author's avatar URL and like state. The no-argument constructor fills the nickname, content,
 * avatar and like count with generated values from FakeData and RandomUtils. The full constructor
 * copies every field as given.
 */
package net.bravilix.welook.protocol.type;

import app.util.RandomUtils;

import java.util.List;

import net.bravilix.welook.protocol.FakeData;

public class ReplyDetail {
	public long topicId = 0;
	public long replyId = 0;
	public String userName;
	public String nickName;
	public String content;
	public String refNickName;
	public String refUserName;
	public String refContent;
	public String miniAvatarUrl;
	public int likeCount = 0;
	public boolean liked = false;

	public ReplyDetail() {
		genData();
	}

	public ReplyDetail(long topicId, long replyId, String userName, String nickName, String content, String refNickName, String refUserName, String refContent, String miniAvatarUrl, int likeCount, boolean liked) {
		this.topicId = topicId;
		this.replyId = replyId;
		this.userName = userName;
		this.nickName = nickName;
		this.content = content;
		this.refNickName = refNickName;
		this.refUserName = refUserName;
		this.refContent = refContent;
		this.miniAvatarUrl = miniAvatarUrl;
		this.likeCount = likeCount;
		this.liked = liked;
	}

	/**
	 * Only nickName, content, miniAvatarUrl, likeCount and possibly the ref fields are set here.
	 * Both lists are requested with two entries, and index 1 is read only in the reference branch.
	 * refNickName and refContent stay null unless randomInt(0, 2) returns 2. likeCount is random
	 * only when randomInt(0, 3) returns 3, and is 0 otherwise. The avatar URL is derived from the
	 * chosen nickname.
	 */
	public void genData() {
		List<String> names = FakeData.getNickNameList(2);
		List<String> contents = FakeData.getContentList(2);

		this.nickName = names.get(0);
		this.content = contents.get(0);

		if (RandomUtils.randomInt(0, 2) == 2) {
			this.refNickName = names.get(1);
			this.refContent = contents.get(1);
		}
		this.miniAvatarUrl = FakeData.getMiniAvatarUrl(this.nickName);

		int c = RandomUtils.randomInt(0, 3);
		if (c != 3) {
			this.likeCount = 0;
		} else {
			this.likeCount = RandomUtils.randomInt(0, 20);
		}
	}
}
