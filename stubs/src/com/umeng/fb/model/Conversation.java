// Stand-in for Umeng feedback's com.umeng.fb.model.Conversation (not served): the user's replies
// and the developer's answers, synced with the stand-in backend the app points at.
//
// Backend contract (host = net.bravilix.welook.protocol.ServerConfig.getHost()):
//   POST <host>feedback/post   body {"conversation":id,"content":..,"time":long,"contact":{..}}
//        any 2xx = stored
//   GET  <host>feedback/list?conversation=<id>
//   200  {"replies":[{"content":..,"time":long}]}   the developer's replies, oldest first
// Requests go through the Umeng update stand-in's UmengUpdateAgent.request.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.fb.SyncListener;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Conversation {
    public static Map<String, String> contact = new HashMap<>();
    private final String id;
    private final List<Reply> replies = new ArrayList<>();
    private final List<Reply> unsent = new ArrayList<>();

    public Conversation(String id) {
        this.id = id;
    }

    public synchronized void addUserReply(String content) {
        Reply r = new Reply(content, id, Reply.TYPE_USER, System.currentTimeMillis());
        replies.add(r);
        unsent.add(r);
    }

    public void sync(final SyncListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Reply> sent = new ArrayList<>();
                final List<Reply> received = new ArrayList<>();
                List<Reply> pending;
                synchronized (Conversation.this) {
                    pending = new ArrayList<>(unsent);
                }
                try {
                    for (Reply r : pending) {
                        JSONObject body = new JSONObject().put("conversation", id).put("content", r.content)
                                .put("time", r.time).put("contact", new JSONObject(contact));
                        UmengUpdateAgent.request("feedback/post", body.toString());
                        sent.add(r);
                    }
                    JSONArray list = new JSONObject(UmengUpdateAgent.request("feedback/list?conversation="
                            + URLEncoder.encode(id, "UTF-8"), null)).getJSONArray("replies");
                    synchronized (Conversation.this) {
                        unsent.removeAll(sent);
                        int known = 0;
                        for (Reply r : replies) if (Reply.TYPE_DEV.equals(r.type)) known++;
                        for (int i = known; i < list.length(); i++) {
                            JSONObject o = list.getJSONObject(i);
                            Reply r = new Reply(o.optString("content"), id, Reply.TYPE_DEV, o.optLong("time"));
                            replies.add(r);
                            received.add(r);
                        }
                    }
                } catch (Exception e) {
                    Log.w("Conversation", "feedback sync failed", e);
                }
                if (listener != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReceiveDevReply(received);
                        listener.onSendUserReply(sent);
                    }
                });
            }
        }).start();
    }
}
