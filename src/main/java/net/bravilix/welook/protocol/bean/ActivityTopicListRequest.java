/*
 * Holds the four parameters of a request for topics within an activity and renders them as one
 * slash-separated string.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

public class ActivityTopicListRequest extends Request {

    /**
     * 活动ID
     */
    @UrlParam
    long   aid;
    /**
     * 获取更新数据
     */
    @UrlParam
    int    get_new;
    /**
     * 偏移的topicID
     */
    @UrlParam
    long   tid_from;
    /**
     * 排序方法
     */
    @UrlParam
    int    order_by;

    public long getAid() {
        return aid;
    }

    public int getGet_new() {
        return get_new;
    }

    public int getOrder_by() {
        return order_by;
    }

    public long getTid_from() {
        return tid_from;
    }

    @Override
    public String getUrlEx() {
        // The order is fixed as aid, get_new, tid_from, order_by; for example 12, 1, 0, 2 gives
        // "12/1/0/2", and any field left unset appears as 0.
        return String.format("%d/%d/%d/%d", aid, get_new, tid_from, order_by);
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setGet_new(int get_new) {
        this.get_new = get_new;
    }

    public void setOrder_by(int order_by) {
        this.order_by = order_by;
    }

    public void setTid_from(long tid_from) {
        this.tid_from = tid_from;
    }

}
