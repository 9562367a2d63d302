/*
 * Pairs a list of avatar strings with a count set separately. Nothing ties count to the list's
 * size.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.List;

public class SimpleFriendWrapper {
	List<String> avatar;
	int count;
	public List<String> getAvatar() {
		return avatar;
	}
	public int getCount() {
		return count;
	}
	public void setAvatar(List<String> avatar) {
		this.avatar = avatar;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
