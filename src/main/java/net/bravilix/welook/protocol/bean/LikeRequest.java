/*
 * Authorized request that likes or unlikes an item identified by tid and rid, sent with http_type
 * 1 and default encryption.
 */
package net.bravilix.welook.protocol.bean;

public class LikeRequest extends AuthorizedRequest {
	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}
	
	private Long tid;

	private Long rid;

	/**
	 * 类型0-unlike 1-like
	 */
	private int type;

	public Long getRid() {
		return rid;
	}

	public Long getTid() {
		return tid;
	}

	public int getType() {
		return type;
	}

	public void setRid(Long rid) {
		this.rid = rid;
	}

	public void setTid(Long tid) {
		this.tid = tid;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Named values for the int type field: pass TYPE_VOTE_UP.value (1) to like and
	 * TYPE_VOTE_DOWN.value (0) to unlike.
	 */
	public enum Type {
		/**
		 * to up
		 */
		TYPE_VOTE_UP(1),
		/**
		 * to down
		 */
		TYPE_VOTE_DOWN(0);
		
		public final int value;
		
		Type(int v) {
			this.value = v;
		}
	}
}
