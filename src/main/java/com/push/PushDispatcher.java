package com.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import io.yunba.android.manager.YunBaManager;

import net.bravilix.welook.R;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.ui.activity.ChatActivity;
import net.bravilix.welook.ui.activity.NotificationCenterActivity;
import net.bravilix.welook.util.PreferenceHelper;

/**
 * Wraps the push service: binds the signed-in user id as the push alias, starts and stops
 * receiving, and posts the notification centre's (110) and the chat (111) notifications.
 */
public class PushDispatcher {
    public static final int NOTIFY_EVENT = 110, NOTIFY_CHAT = 111;
    private static final PushDispatcher instance = new PushDispatcher();

    private Context context;
    private final PushClient client = new PushClient();

    public static PushDispatcher getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        YunBaManager.start(this.context);
        if (AppSession.instance().isLoggedIn()) {
            setUserId(AppSession.instance().getUid());
        }
    }

    /** Null unbinds the alias, so no messages arrive for anyone. */
    public void setUserId(Long uid) {
        YunBaManager.setAlias(context, uid == null ? null : String.valueOf(uid));
        // A bound alias needs the service running, also when the app was not started from splash.
        if (uid != null) {
            YunBaManager.start(net.bravilix.welook.App.getContext());
        }
    }

    public void cancelNotification(Long id) {
        if (context == null) return;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id.intValue());
    }

    public PushClient getPushClient() {
        return client;
    }

    /** Shows a chat notification for message unless that chat is on screen. */
    public void notifyMessage(Context ctx, Message message) {
        Long open = ChatActivity.currentUid;
        if (open != null && open == message.getSession()) return;
        Intent intent = new Intent(ctx, ChatActivity.class);
        intent.putExtra("from", "notification");
        intent.putExtra("uid", message.getSession());
        notify(ctx, NOTIFY_CHAT, intent, message.getContent());
    }

    /**
     * Counts a reply (kind 2-3) or like (4-5) for the notification centre ("nc", "nt" and "ntab",
     * whose bits gather until the centre is opened and "nc" is 0 again), tells the bell ("event")
     * and shows the notification (110) that opens the centre on that page.
     */
    public void notifyEvent(Context ctx, int kind) {
        int nc = PreferenceHelper.readInt(ctx, "nc", 0);
        int tab = nc == 0 ? 0 : PreferenceHelper.readInt(ctx, "ntab", 0);
        PreferenceHelper.writeInt(ctx, "nc", nc + 1);
        PreferenceHelper.writeInt(ctx, "nt", kind);
        PreferenceHelper.writeInt(ctx, "ntab", tab | (kind < 4 ? 1 : 2));
        ctx.sendBroadcast(new Intent("event"));
        notify(ctx, NOTIFY_EVENT, new Intent(ctx, NotificationCenterActivity.class),
                ctx.getString(kind < 4 ? R.string.new_message_reply : R.string.new_message_praise));
    }

    private void notify(Context ctx, int id, Intent intent, String text) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("chat",
                    ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(ctx, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(id, new NotificationCompat.Builder(ctx, "chat")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build());
    }

    public class PushClient {
        public void startPush(Context ctx) {
            YunBaManager.start(ctx);
        }

        public void stopPush(Context ctx) {
            YunBaManager.stop(ctx);
        }

        public String getClientId() {
            return YunBaManager.getDeviceId(net.bravilix.welook.App.getContext());
        }
    }
}
