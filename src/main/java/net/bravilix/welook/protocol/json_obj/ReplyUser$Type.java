package net.bravilix.welook.protocol.json_obj;

/**
 * Codes for the type field. All of them fit in the four bits that getID gives to type.
 */
public interface ReplyUser$Type {
	public static final int REPLY = 2;
	public static final int REPLY_SUB = 3;
	public static final int REPLY_SUB_REF = 4;
}
