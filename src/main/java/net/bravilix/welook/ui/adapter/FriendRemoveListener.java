/*
 * Callback that FriendListAdapter calls with the friend whose removal the user confirmed.
 */
package net.bravilix.welook.ui.adapter;

import net.bravilix.welook.data.db.bean.Friend;

public interface FriendRemoveListener {
	void onRemove(Friend f);
}
