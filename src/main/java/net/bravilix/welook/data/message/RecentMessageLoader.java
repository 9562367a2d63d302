/*
 * Builds the recent conversation lists from the local database. doWork reads last-message rows
 * newest first. loadRecentMessages fetches the matching friends and messages with two IN queries,
 * pairs each row with its message and friend, and files the entry under friend or stranger
 * conversations. The filled ConversationManager becomes both the session state and the task
 * result.
 */
package net.bravilix.welook.data.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.witness.utils.Logger;
import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.model2.ConversationEntry;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.db.bean.LastMessage;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.ConversationManager;
import net.bravilix.welook.data.manager.FriendManager;

public class RecentMessageLoader extends BaseTask {

	private ConversationManager messageStore = new ConversationManager();

	public RecentMessageLoader(Object tag, ResponseCallback callback) {
		super(tag, callback);

	}

	/**
	 * Builds two parallel IN clauses with one placeholder per row. For example, three rows give
	 * uid in(?,?,?) bound to their session ids and _id in(?,?,?) bound to their last message ids.
	 * Rows whose message is not found are skipped, and the remaining entries keep the order of
	 * lastMessages.
	 */
	private void loadRecentMessages(List<LastMessage> lastMessages) {
		if (lastMessages != null && lastMessages.size() != 0) {
			String selection = String.format("%s in(", "uid");
			String ids_sql = String.format("%s in(", "_id");
			String[] ids_args = new String[lastMessages.size()];
			String[] uid_args = new String[lastMessages.size()];

			selection += "?";
			uid_args[0] = "" + lastMessages.get(0).getSession();

			ids_sql += "?";
			ids_args[0] = "" + lastMessages.get(0).getLast_message();

			for (int i = 1; i < lastMessages.size(); i++) {
				selection += ",?";
				uid_args[i] = "" + lastMessages.get(i).getSession();
				ids_sql += ",?";
				ids_args[i] = "" + lastMessages.get(i).getLast_message();
			}

			selection += ")";
			ids_sql += ")";

			List<Friend> friendList = DbHelper.getInstance().query2(Friend.class, DbHelper.getInstance().friendTable, null, selection,
					uid_args, null, null, null);

			List<Message> messageList = DbHelper.getInstance().query2(Message.class, DbHelper.getInstance().messageTable, null, ids_sql,
					ids_args, null, null, null);

			// Indexing by uid and by message id lets each row be matched without a nested scan; a
			// duplicate key keeps the later row.
			Map<Long, Friend> friendMap = new HashMap<Long, Friend>(friendList.size());
			Map<Long, Message> messageMap = new HashMap<Long, Message>(messageList.size());

			for (Friend friend : friendList) {
				friendMap.put(friend.getUid(), friend);
			}

			for (Message message : messageList) {
				messageMap.put(message.getId(), message);
			}

			Logger.debug("RecentMessageLoader", "ids to load info");
			List<Long> unknownUIDs = new ArrayList<Long>();
			for (int i = 0; i < lastMessages.size(); i++) {
				LastMessage lastMessage = lastMessages.get(i);
				// The friend is looked up by the message's session, not by the last-message row.
				Message message = messageMap.get(lastMessage.getLast_message());
				if (message != null) {
					Friend friend = friendMap.get(message.getSession());
					// A sender with no friend row is kept by uid alone and cached, as
					// PushMessageReceiver keeps one whose profile it could not load, and its uid goes
					// into unknownUIDs.
					if (friend==null && message.getSession()!=0L) {
						unknownUIDs.add(message.getSession());
						friend = new Friend();
						friend.setUid(message.getSession());
						FriendManager.getInstance().cacheFriend(friend);
					}
					// session 0 is the system manager
					if(message.getSession()==0L)
					{
						
						// Any friend row for uid 0 is replaced by a built-in entry named from
						// resources. It is typed as a friend, so it lands in the friend list.
						friend = new Friend();
						friend.setUid(0L);
						friend.setNickname(App.getInstance().getResources().getString(R.string.system_manager));
						friend.setType(Friend.Type.TYPE_FRIEND.value);
						
						FriendManager.getInstance().cacheFriend(friend);
						
					}
					ConversationEntry entry = new ConversationEntry();
					entry.setMessage(message);
					entry.setFriend(friend);
					entry.setLastMessage(lastMessage);
					// Friend-typed and following entries, and any conversation whose haveresponse
					// is nonzero, go to the friend list; every other entry is a stranger.
					if (friend.getType() == Friend.Type.TYPE_FRIEND.value
							|| friend.getType() == Friend.Type.TYPE_FOLLOWING.value
							|| lastMessage.getHaveresponse() != 0) {
						messageStore.getFriendConversations().getItems().add(entry);
					} else {
						messageStore.getStrangerConversations().getItems().add(entry);
					}
				}
			}
			Logger.debug("RecentMessageLoader", String.format("FriendList %d-%d:%d", lastMessages.size(), friendList.size(), messageList.size()));
		} else {
			Logger.debug("RecentMessageLoader", "FriendList 0");
		}

	}

	@Override
	protected void doWork() {
		// Descending last_message id puts the newest conversation first, and both lists keep that
		// order.
		String orderBy = String.format("%s desc", "last_message");
		List<LastMessage> lastMessages = DbHelper.getInstance().query2(LastMessage.class, DbHelper.getInstance().lastMessageTable, null, null, null,
				null, null, orderBy);

		loadRecentMessages(lastMessages);
		// Set as session state before being returned; resultCode is 0 even when no conversations
		// were found.
		AppSession.instance().setState(messageStore);
		result = messageStore;

		resultCode = 0;

	}

}
