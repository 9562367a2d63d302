package net.bravilix.welook.data;

/**
 * mode 0 asks for older items, 1 for newer, 2 for the first page.
 */
public interface ListCallback {
	void onRefresh(int mode, long topId, long botId);
}
