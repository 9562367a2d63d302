// Stand-in for Umeng feedback's com.umeng.fb.model.Reply (not served): one message of a
// feedback conversation.
package com.umeng.fb.model;

public class Reply {
    public static final String TYPE_USER = "user_reply";
    public static final String TYPE_DEV = "dev_reply";

    public String content;
    public String conversationId;
    public String type;
    public long time;

    public Reply(String content, String conversationId, String type, long time) {
        this.content = content;
        this.conversationId = conversationId;
        this.type = type;
        this.time = time;
    }
}
