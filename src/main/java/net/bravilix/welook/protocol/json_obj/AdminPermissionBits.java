/*
 * Permission flags, each a different bit, combinable in one int; for example, 1 | 4 = 5 allows
 * album selection and system admin.
 */
package net.bravilix.welook.protocol.json_obj;

public interface AdminPermissionBits {

	public static final int PERMIT_SELECT_ALBUM = 1;
	public static final int PERMIT_SELECT_LOCATION = 1 << 1;
	public static final int PERMIT_SYSTEM_ADMIN = 1 << 2;
	public static final int PERMIT_VIEW_ALL_ACTIVITY = 1 << 3;
	public static final int PERMIT_SEND_VIDEO = 1 << 4;
}
