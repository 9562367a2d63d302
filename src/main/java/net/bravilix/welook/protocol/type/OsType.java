/*
 * Integer codes that tell the two client operating systems, Android and iOS, apart.
 */
package net.bravilix.welook.protocol.type;

public interface OsType {
	public static final int TYPE_ANDROID = 1;
	public static final int TYPE_IOS = 2;
}
