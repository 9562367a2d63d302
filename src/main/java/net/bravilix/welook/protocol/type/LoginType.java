/*
 * Integer codes for each supported login method, kept as named constants in an interface so
 * callers can refer to them.
 */
package net.bravilix.welook.protocol.type;

public interface LoginType {
	public static final int TYPE_EMAIL = 1;
	public static final int TYPE_PHONE = 2;
	public static final int WITNESS_NUMBER = 3;
	public static final int QQ = 4;
	public static final int WEIBO = 5;
	public static final int EMAIL_WITNESS_NUMBER = 6;
}
