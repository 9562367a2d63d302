/*
 * Authorized request about the relation with user uid, sent with http_type 1 and encrypted with
 * encryptDefault.
 */
package net.bravilix.welook.protocol.bean;

/**
 * type is a Friend.Type value, action an Action value.
 */
public class ChangeFriendListRequest extends AuthorizedRequest {
	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}

	private int type;
	private int action;
	private long uid;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * ADD is sent as 1 and DELETE as 0; setAction takes the int value, as BlacklistConfirmListener
	 * passes Action.ADD.value.
	 */
	public enum Action {
		ADD(1), DELETE(0);

		public final int value;
		Action(int value) { this.value = value; }
	}
}
