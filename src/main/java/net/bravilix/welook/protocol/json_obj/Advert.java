/*
 * Data object for an advert: ids, type, link, picture, remark, creation time and hid, with a Type
 * enum listing the known type values.
 */
package net.bravilix.welook.protocol.json_obj;

import net.bravilix.welook.data.Identifiable;

public class Advert implements Identifiable{
	private long aid;
	private long tid;
	private long uid;
	/**
	 * Stored as a long. Advert.Type.value is an int, so compare by value rather than by ordinal.
	 */
	private long type;
	private String link;
	private String pic;
	private String remark;
	private long createTime;
	private int hid;
	
	public long getAid() {
		return aid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getHid() {
		return hid;
	}

	@Override
	public long getID() {
		return 0;
	}

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
	}

	public String getRemark() {
		return remark;
	}

	public long getType() {
		return type;
	}

	public long getUid() {
		return uid;
	}

	public long getTid() {
		return tid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setHid(int hid) {
		this.hid = hid;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setType(long type) {
		this.type = type;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}
	

	/*
	 * Advert type enum
	 */
	public enum Type {
		/**
		 * Values do not follow declaration order: URL has ordinal 0 but value 2, and TOPIC has
		 * ordinal 1 but value 0.
		 */
		URL(2), TOPIC(0), IMAGE(1), ACTIVITY(4), USER(3);
		/**
		 * The int widens to long when compared with getType(), so no cast is needed.
		 */
		public final int value;
		Type(int value) {
			this.value = value;
		}
	}
}
