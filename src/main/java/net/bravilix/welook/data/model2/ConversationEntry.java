package net.bravilix.welook.data.model2;

import net.bravilix.welook.data.Identifiable;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.db.bean.LastMessage;
import net.bravilix.welook.data.db.bean.Message;

/**
 * One row of the recent conversations: the last message, the other user and the summary row.
 */
public class ConversationEntry implements Identifiable {

	private Message message;
	private Friend friend;
	private LastMessage lastMessage;

	/** The session, i.e. the other user's uid. */
	@Override
	public long getID() {
		return lastMessage != null ? lastMessage.getSession() : message.getSession();
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public Friend getFriend() {
		return friend;
	}

	public void setFriend(Friend friend) {
		this.friend = friend;
	}

	public LastMessage getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(LastMessage lastMessage) {
		this.lastMessage = lastMessage;
	}
}
