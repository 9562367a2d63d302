package net.bravilix.welook.protocol.json_obj;

/**
 * Codes for the type field. Both values fit in the four bits that getID gives to type.
 */
public interface Notify_Like$Type {
	public static final int REF_TOPIC = 1;
	public static final int REF_REPLY = 2;
}
