/*
 * Holds one page of activity topics together with tid_next, the topic ID given for requesting the
 * following page.
 */
package net.bravilix.welook.protocol.bean;

import java.util.List;

import net.bravilix.welook.protocol.json_obj.Topic_Activity;

public class ActivityTopicListResponse extends Response {

    /**
     * 下一个请求tid
     */
    long                   tid_next;
    /**
     * 话题列表
     */
    List<Topic_Activity>   topics;

    /**
     * Returns 0 if never set, as the field is a primitive long.
     */
    public long getTid_next() {
        return tid_next;
    }

    public List<Topic_Activity> getTopics() {
        return topics;
    }

    public void setTid_next(long tid_next) {
        this.tid_next = tid_next;
    }

    public void setTopics(List<Topic_Activity> topics) {
        this.topics = topics;
    }

}
