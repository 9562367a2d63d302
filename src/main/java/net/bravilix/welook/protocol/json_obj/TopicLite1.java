/*
 * A flat topic summary, identified by tid, with title, author nickname, scaled coordinates,
 * location, post time, counters and a status bit field. getTitle and getLocation apply the same
 * display fallbacks as TopicLite, and getAnonymous tests the same mask. TopicLiteP extends it and
 * switches the identity to a content id.
 */
package net.bravilix.welook.protocol.json_obj;

import android.text.TextUtils;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.Identifiable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips the property named "id", which is the name it derives from getID.
 */
@JsonIgnoreProperties("id")
public class TopicLite1 implements Identifiable {

	@Override
	public long getID() {
		return tid;
	}

	private long tid;
	private String cover;
	private String title;
	private String nickname;
	private int latE6;
	private int lonE6;
	private String location;
	private long postTime;
	private int replyCount;
	private int likeCount;
	private int status;
	private long aid;

	/**
	 * Returns 0 or 2, the MASK_ANONYMOUS bit of status.
	 */
	public int getAnonymous() {
		return (status & TopicLite.MASK_ANONYMOUS);
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public long getTid() {
		return tid;
	}

	public long getPostTime() {
		return postTime;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * Strips a surrounding pair of dollar signs and returns "" for a null or empty title.
	 */
	public String getTitle() {
		if (TextUtils.isEmpty(title)) return "";
		else if (title.length() > 1 && title.startsWith("$") && title.endsWith("$")) return title.substring(1, title.length() - 1);
		else return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getLatE6() {
		return latE6;
	}

	public void setLatE6(int latE6) {
		this.latE6 = latE6;
	}

	public int getLonE6() {
		return lonE6;
	}

	public void setLonE6(int lonE6) {
		this.lonE6 = lonE6;
	}

	/**
	 * Never returns null; an empty location becomes the unknown-location string resource.
	 */
	public String getLocation() {
		if (TextUtils.isEmpty(location)) {
			return App.getInstance().getResources().getString(R.string.unknown_location_for_list);
		}
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getStatus() {
		return status;
	}

}
