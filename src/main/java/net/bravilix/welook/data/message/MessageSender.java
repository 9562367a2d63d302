/*
 * Publishes chat messages over YunBa and tracks which ones are still in flight. send can first
 * stamp and store a message written on this device, inserting it when its id is 0 and updating it
 * otherwise. It then registers the message in pendingMessages and publishes a YunBaMessage to an
 * alias built from the message's session. The MessageSendCallback attached to each publish later
 * clears the pending entry and stores the final status. updateLastMessage keeps the per-session
 * last-message row in step with newly stored messages.
 */
package net.bravilix.welook.data.message;

import java.util.HashMap;

import net.bravilix.welook.App;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.db.bean.LastMessage;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.db.bean.Message.MessageStatus;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.protocol.json_obj.YunBaMessage;

import com.witness.utils.Logger;

public class MessageSender {
    private static MessageSender instance = new MessageSender();

    /**
     * Only put, remove, containsKey and get are synchronized here; send adds entries while the
     * publish callback removes them, and other HashMap methods get no locking.
     */
    HashMap<Long, Message> pendingMessages = new HashMap<Long, Message>() {
        @Override
        public synchronized Message put(Long key, Message value) {
            return super.put(key, value);
        }

        @Override
        public synchronized Message remove(Object key) {
            return super.remove(key);
        }

        @Override
        public synchronized boolean containsKey(Object key) {
            return super.containsKey(key);
        }

        @Override
        public synchronized Message get(Object key) {
            return super.get(key);
        }
    };

    public static MessageSender getInstance() {
        return instance;
    }

    /**
     * Here isLocalMessage means the session's last-message row already exists and should be
     * updated rather than inserted.
     */
    private void updateLastMessage(Message message, Friend friend, boolean isLocalMessage) {
        LastMessage last = AppSession.instance().getState().getLastMessage(message.getSession());

        if (last == null) {
        	last = new LastMessage();
            last.setSession(message.getSession());
            // A freshly built record has no row yet, so the flag is forced to false and the record
            // is inserted below.
            isLocalMessage = false;
        }

        // When the current user sent the message, the session is marked as answered and its unread
        // count is reset to 0.
        if (message.getSender() == AppSession.instance().getUid()) {
            // response
            last.setHaveresponse(1L);
            last.setUnread(0);
        }

        // update last message
        last.setLast_message(message.getId());

        if (isLocalMessage) {
            DbHelper.getInstance().update(last,
                    DbHelper.getInstance().lastMessageTable);
        } else {
            DbHelper.getInstance().insert(last,
                    DbHelper.getInstance().lastMessageTable);
        }
    }

    /**
     * Always passes true, so a row is inserted only when the session state has no last message
     * yet.
     */
    public void updateLastMessage(Message message) {
   		Friend friend = FriendManager.getInstance().getFriend(message.getSession());
   		this.updateLastMessage(message, friend, true);
   	}
    
    /**
     * With isLocalMessage false the message is published as it stands, and its time, status and
     * row are left untouched.
     */
    public void send(Message message, boolean isLocalMessage) {
        if (isLocalMessage) {
        	
            message.setTime(System.currentTimeMillis());
            message.setStatus(MessageStatus.MESSAGE_STATUS_SENDING.ordinal());

            long result = -1;
            // An id of 0 marks a message that has not been stored; the row id returned by insert
            // becomes its id, which is also its key in pendingMessages.
            if (message.getId() == 0) {
                result = DbHelper.getInstance().insert(message,
                        DbHelper.getInstance().messageTable);
                message.setId(result);
                // add message to state
                AppSession.instance().getState().addMessage(message);

                updateLastMessage(message);

            } else {
                // A message that is already stored, for example one being retried, gets its new
                // time and SENDING status written back to its row.
                result = DbHelper.getInstance().update(message,
                        DbHelper.getInstance().messageTable);
            }

            // A negative result is only logged; the publish below still goes ahead.
            if (result < 0) {
                Logger.error("YunBaMessageQueue", "unable to insert message");
            }
        }

        String alias = message.getSession() + "";
        // The entry is registered before publishing, so a callback that arrives quickly still
        // finds it to remove.
        pendingMessages.put(message.getId(), message);
        
        YunBaMessage dataMsg = new YunBaMessage();
        dataMsg.setFrom(AppSession.instance().getUid());
        dataMsg.setContent(message.getContent());
        dataMsg.setType(message.getType());
        
        io.yunba.android.manager.YunBaManager.publishToAlias(App.getInstance(), alias,
        		dataMsg.toString(), new MessageSendCallback(this, message));

    }
    
    /**
     * True from send until the publish callback for that id has run.
     */
    public boolean isPending(long id) {
    	return pendingMessages.containsKey(id);
    }

}
