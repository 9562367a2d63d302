/*
 * RecyclerView holder that caches no child views and only keeps the ChatMessageAdapter that
 * created it.
 */
package net.bravilix.welook.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ChatMessageHolder extends RecyclerView.ViewHolder {
	
	final ChatMessageAdapter adapter;

	public ChatMessageHolder(ChatMessageAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
	}

}
