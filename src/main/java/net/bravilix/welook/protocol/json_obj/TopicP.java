/*
 * One content item of a topic, with its own cid, the owning tid, post time, a single image path
 * and text. getID returns cid, so items are told apart per content rather than per topic.
 * toTopicLite converts the item into a TopicLiteP.
 */
package net.bravilix.welook.protocol.json_obj;

import net.bravilix.welook.data.Identifiable;

public class TopicP implements Identifiable {
	private long cid;
	private long tid;
	private long postTime;
	private String img;
	private String content;

	@Override
	public long getID() {
		return cid;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public long getPostTime() {
		return postTime;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Text becomes the title and the image becomes the cover. The cast keeps only the low 32 bits
	 * of cid, and TopicLiteP.getID widens that int back to long.
	 */
	public TopicLiteP toTopicLite() {
		TopicLiteP p = new TopicLiteP();
		p.setTid(this.getTid());
		p.setCid((int) this.getCid());
		p.setTitle(this.getContent());
		p.setPostTime(this.getPostTime());
		p.setCover(this.getImg());
		return p;
	}
}
