// Stand-in for the Yunba push SDK's io.yunba.android.manager.YunBaManager (not served). Messages
// go through the stand-in backend's relay instead of Yunba's MQTT broker.
//
// Backend contract (host = net.bravilix.welook.protocol.ServerConfig.getHost()):
//   POST <host>push/publish   body {"alias":String,"msg":String}; any 2xx = delivered to the queue
//   GET  <host>push/poll?alias=<alias>
//   200  {"messages":[String,...]}   the messages queued for alias, oldest first, then dropped
// publishToAlias reports to the Paho IMqttActionListener (onSuccess/onFailure) from a worker
// thread, as the MQTT client would. While started with an alias set, the alias is polled every
// POLL_MS and each message is broadcast as MESSAGE_RECEIVED_ACTION (category = package, extras
// "topic" = alias, "message" = text) to the app's receiver, on the main thread.
// Requests go through the Umeng update stand-in's UmengUpdateAgent.request.
package io.yunba.android.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.update.UmengUpdateAgent;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttToken;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.UUID;

public class YunBaManager {
    public static final String MESSAGE_RECEIVED_ACTION = "io.yunba.android.MESSAGE_RECEIVED_ACTION";
    private static final String TAG = "YunBaManager";
    static final long POLL_MS = 2000;
    private static volatile String alias;
    private static Thread poller;
    private static Context appContext;

    public static void publishToAlias(Context context, final String toAlias, final String msg,
                                      final IMqttActionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MqttToken token = new MqttToken(toAlias);
                try {
                    UmengUpdateAgent.request("push/publish", new JSONObject().put("alias", toAlias).put("msg", msg).toString());
                } catch (Exception e) {
                    if (listener != null) listener.onFailure(token, e);
                    return;
                }
                if (listener != null) listener.onSuccess(token);
            }
        }).start();
    }

    /** The alias whose messages this device receives; null stops receiving. */
    public static void setAlias(Context context, String newAlias) {
        alias = newAlias;
    }

    /** A per-install id, kept in preferences. */
    public static String getDeviceId(Context context) {
        SharedPreferences p = context.getSharedPreferences("yunba", Context.MODE_PRIVATE);
        String id = p.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static synchronized void start(Context context) {
        appContext = context.getApplicationContext();
        if (poller != null) return;
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (Thread.currentThread() == poller) {
                    String a = alias;
                    if (a != null) poll(a);
                    try {
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "yunba-poll");
        poller.setDaemon(true);
        poller.start();
    }

    public static synchronized void stop(Context context) {
        if (poller != null) poller.interrupt();
        poller = null;
    }

    private static void poll(final String a) {
        try {
            JSONArray messages = new JSONObject(UmengUpdateAgent.request("push/poll?alias=" + URLEncoder.encode(a, "UTF-8"), null))
                    .getJSONArray("messages");
            final Handler main = new Handler(Looper.getMainLooper());
            for (int i = 0; i < messages.length(); i++) {
                final String msg = messages.getString(i);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        String pkg = appContext.getPackageName();
                        Intent intent = new Intent(MESSAGE_RECEIVED_ACTION);
                        intent.addCategory(pkg);
                        intent.setPackage(pkg);
                        intent.putExtra("topic", a);
                        intent.putExtra("message", msg);
                        appContext.sendBroadcast(intent);
                    }
                });
            }
        } catch (Exception e) {
            Log.w(TAG, "poll failed: " + e);
        }
    }
}
