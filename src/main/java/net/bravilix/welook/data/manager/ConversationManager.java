package net.bravilix.welook.data.manager;

import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.db.bean.LastMessage;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.model2.ConversationEntry;

/**
 * The recent conversations in memory, newest first: those with friends, followed users or
 * answered ones, and those with strangers.
 */
public class ConversationManager {

	private final RefreshListHolder<ConversationEntry> friends = new RefreshListHolder<ConversationEntry>();
	private final RefreshListHolder<ConversationEntry> strangers = new RefreshListHolder<ConversationEntry>();

	public RefreshListHolder<ConversationEntry> getFriendConversations() {
		return friends;
	}

	public RefreshListHolder<ConversationEntry> getStrangerConversations() {
		return strangers;
	}

	public RefreshListHolder<ConversationEntry> getFriendList() {
		return friends;
	}

	public RefreshListHolder<ConversationEntry> getStrangerList() {
		return strangers;
	}

	private ConversationEntry find(long session) {
		ConversationEntry e = friends.findById(session);
		return e != null ? e : strangers.findById(session);
	}

	public int count() {
		return friends.getItems().size() + strangers.getItems().size();
	}

	/** Unread messages of the stranger conversations. */
	public int getTotalUnread() {
		return unread(strangers);
	}

	public int getUnreadCount() {
		return unread(friends) + unread(strangers);
	}

	private static int unread(RefreshListHolder<ConversationEntry> list) {
		int n = 0;
		for (ConversationEntry e : list.getItems()) {
			if (e.getLastMessage() != null) {
				n += e.getLastMessage().getUnread();
			}
		}
		return n;
	}

	public LastMessage getLastMessage(long session) {
		ConversationEntry e = find(session);
		return e == null ? null : e.getLastMessage();
	}

	/**
	 * Makes message the last one of its conversation and moves the conversation to the top. A
	 * message from the other user counts as unread.
	 */
	public void addMessage(Message message) {
		long session = message.getSession();
		ConversationEntry e = find(session);
		RefreshListHolder<ConversationEntry> list;
		if (e == null) {
			e = new ConversationEntry();
			LastMessage last = new LastMessage();
			last.setSession(session);
			e.setLastMessage(last);
			Friend friend = FriendManager.getInstance().getFriend(session);
			e.setFriend(friend);
			boolean known = friend != null && (friend.getType() == Friend.Type.TYPE_FRIEND.value
					|| friend.getType() == Friend.Type.TYPE_FOLLOWING.value);
			list = known || message.getSender() == AppSession.instance().getUid() ? friends : strangers;
		} else {
			list = friends.findById(session) != null ? friends : strangers;
			list.getItems().remove(e);
		}
		LastMessage last = e.getLastMessage();
		if (message.getSender() == AppSession.instance().getUid()) {
			last.setHaveresponse(1L);
			last.setUnread(0);
		} else {
			last.setUnread(last.getUnread() + 1);
		}
		last.setLast_message(message.getId());
		e.setMessage(message);
		list.getItems().add(0, e);
	}

	/** removed was deleted; newLast (or null when none is left) takes its place. */
	public void updateLastMessage(Message removed, Message newLast) {
		ConversationEntry e = find(removed.getSession());
		if (e == null) {
			return;
		}
		if (newLast == null) {
			removeConversation(removed.getSession());
		} else {
			e.setMessage(newLast);
			e.getLastMessage().setLast_message(newLast.getId());
		}
	}

	public void clearUnread(long session) {
		LastMessage last = getLastMessage(session);
		if (last != null) {
			last.setUnread(0);
		}
	}

	public void removeConversation(long session) {
		friends.removeAllById(session);
		strangers.removeAllById(session);
	}
}
