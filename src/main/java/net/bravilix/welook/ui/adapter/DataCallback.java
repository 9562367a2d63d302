/*
 * Callback that hands one ConversationEntry to whoever implements it.
 */
package net.bravilix.welook.ui.adapter;

import net.bravilix.welook.data.model2.ConversationEntry;

public interface DataCallback {
	void onDataReceived(ConversationEntry entry);
}
