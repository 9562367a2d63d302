// Stand-in for Umeng feedback's com.umeng.fb.FeedbackAgent (not served). Conversations are kept
// in the process; the default one has an id kept in preferences. Conversation.sync talks to
// the stand-in backend the app points at (contract in model/Conversation.java).
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FeedbackAgent {
    private static final Map<String, Conversation> conversations = new HashMap<>();
    static UserInfo userInfo = new UserInfo();
    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        String id = prefs.getString("default_conversation", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("default_conversation", id).apply();
        }
        synchronized (conversations) {
            Conversation c = conversations.get(id);
            if (c == null) conversations.put(id, c = new Conversation(id));
            return c;
        }
    }

    /** Null when no conversation with this id has been started here. */
    public Conversation getConversationById(String id) {
        synchronized (conversations) {
            return conversations.get(id);
        }
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** Saves the contact, which Conversation.sync sends with each reply. */
    public boolean updateUserInfo() {
        Conversation.contact = new HashMap<>(userInfo.getContact());
        return prefs.edit().putString("contact", new org.json.JSONObject(Conversation.contact).toString()).commit();
    }
}
