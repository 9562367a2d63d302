/*
 * Callback pair: one for an action on a child view at a position, one for replying to a Reply and
 * an optional ReplySub.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;

import net.bravilix.welook.protocol.json_obj.Reply;
import net.bravilix.welook.protocol.json_obj.ReplySub;

public interface TopicActionListener {
	void onChildAction(int position, View v, View v1);
	void onReply(Reply r, ReplySub subr);
}
