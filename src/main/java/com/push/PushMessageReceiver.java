package com.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.witness.utils.Logger;

import io.yunba.android.manager.YunBaManager;

import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.LastMessage;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.YunBaMessage;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

/**
 * Receives push messages for the signed-in user, stores each as a chat message in the sender's
 * session (one more unread), posts "message_received" (sender, Message) and notifies.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!YunBaManager.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())
                || !AppSession.instance().isLoggedIn()) {
            return;
        }
        YunBaMessage data;
        try {
            data = new YunBaMessage(intent.getStringExtra("message"));
        } catch (JSONException e) {
            Logger.error("PushMessageReceiver", "bad message: " + intent.getStringExtra("message"));
            return;
        }

        Message message = new Message();
        message.setSender(data.getFrom());
        message.setSession(data.getFrom());
        message.setTime(System.currentTimeMillis());
        message.setType(data.getType());
        message.setContent(data.getContent());
        message.setStatus(Message.MessageStatus.MESSAGE_STATUS_OK.ordinal());
        DbHelper db = DbHelper.getInstance();
        message.setId(db.insert(message, db.messageTable));
        // The conversation takes the message as its last one, with one more unread.
        AppSession.instance().getState().addMessage(message);
        LastMessage last = AppSession.instance().getState().getLastMessage(message.getSession());
        db.update(last, db.lastMessageTable);

        EventBus.getDefault().post("message_received", message.getSender(), message);
        PushDispatcher.getInstance().notifyMessage(context, message);
    }
}
