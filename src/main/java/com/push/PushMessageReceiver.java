package com.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.witness.utils.Logger;

import io.yunba.android.manager.YunBaManager;

import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.db.bean.LastMessage;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.GetUserInfoRequest;
import net.bravilix.welook.protocol.bean.GetUserInfoResponse;
import net.bravilix.welook.protocol.json_obj.YunBaMessage;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

/**
 * Receives push messages for the signed-in user. A recommended topic posts "topic_rec"; a server
 * message (its content the kind of reply or like) goes to the notification centre; any other is
 * stored as a chat message in the sender's session (one more unread), posts "message_received"
 * (sender, Message) and notifies.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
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
        if (data.getType() == Message.MessageType.MESSAGE_REC_TOPIC.value) {
            EventBus.getDefault().post("topic_rec", true);
            return;
        }
        if (data.getType() == Message.MessageType.MESSAGE_TYPE_SERVER.value) {
            PushDispatcher.getInstance().notifyEvent(context, Integer.parseInt(data.getContent()));
            return;
        }

        if (FriendManager.getInstance().getFriend(data.getFrom()) != null) {
            store(context, data);
            return;
        }
        // An unknown sender's profile is loaded and kept as a friend row first, so that its
        // conversation has a name (a stranger unless the relation says otherwise).
        final YunBaMessage msg = data;
        GetUserInfoRequest req = new GetUserInfoRequest();
        req.setUserid(msg.getFrom());
        new NetTask(ServerConfig.getUrlGetUserInfo(), req, GetUserInfoResponse.class, new ResponseCallback() {
            @Override
            public void onResult(int code, Object request, Object response) {
                Friend f = new Friend();
                f.setUid(msg.getFrom());
                if (response instanceof GetUserInfoResponse && ((GetUserInfoResponse) response).getResult() == 100) {
                    f = Friend.fromUserInfo(((GetUserInfoResponse) response).getUserinfo(), null, msg.getFrom());
                    DbHelper.getInstance().insert(f, DbHelper.getInstance().friendTable);
                }
                FriendManager.getInstance().cacheFriend(f);
                store(context, msg);
            }
        }).start();
    }

    private void store(Context context, YunBaMessage data) {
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
