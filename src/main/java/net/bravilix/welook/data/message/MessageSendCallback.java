/*
 * Records the outcome of one MQTT publish of a chat message. When the publish succeeds or fails,
 * it posts a "message_sent" event carrying the message id, the new status and the message. It then
 * drops the id from the sender's pendingMessages map and writes the status into the message's
 * database row. MessageSender.send creates one instance per publish and passes itself in, so both
 * classes share that pending map.
 */
package net.bravilix.welook.data.message;

import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.db.bean.Message.MessageStatus;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.simple.eventbus.EventBus;

import com.witness.utils.Logger;

class MessageSendCallback implements IMqttActionListener {
    final MessageSender sender;
    Message message;

    public MessageSendCallback(MessageSender sender, Message message) {
        this.sender = sender;
        this.message = message;
    }

    /**
     * Success and failure share this path, so the event, the pending-map removal and the row
     * update happen the same way whatever the outcome; status is a MessageStatus ordinal stored as
     * text.
     */
    private void updateStatus(int status) {
        EventBus.getDefault().post("message_sent", message.getId(), status, message);

        // Removing the id on either outcome makes MessageSender.isPending return false as soon as
        // any result arrives.
        sender.pendingMessages.remove(message.getId());
        String whereClauses = String.format("%s=?", "_id");
        String[] params = new String[] { message.getId() + "" };
        DbHelper.getInstance().update(
                DbHelper.getInstance().messageTable, whereClauses,
                params, "status", status + "");
    }
    
	@Override
	public void onSuccess(IMqttToken result) {
		Logger.debug("YunBaMessageQueue", "send success:" + result);
		updateStatus(MessageStatus.MESSAGE_STATUS_OK.ordinal());
	}

	@Override
	public void onFailure(IMqttToken result, Throwable e) {
		Logger.error("YunBaMessageQueue", "send fail:" + result, e);
		updateStatus(MessageStatus.MESSAGE_STATUS_FAIL.ordinal());
	}
};
