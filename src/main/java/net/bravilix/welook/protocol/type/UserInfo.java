/*
 * Holds a user's sex code and birthday value as private fields.
 */
package net.bravilix.welook.protocol.type;

public class UserInfo {
	private int sex;
	private long birthday;
}
