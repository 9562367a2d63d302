/*
 * Carries the result of a request for open activities: the activity list, a last-updated timestamp
 * and a checksum string, each set and read through plain accessors.
 */
package net.bravilix.welook.protocol.bean;

import java.util.List;

import net.bravilix.welook.protocol.json_obj.Activity;

public class ActivityListResponse extends Response {

    /**
     * 开启的活动
     */
    private List<Activity> activities;

    /**
     * 更新时间
     */
    private long last_updated;

    /**
     * 条目校验码
     */
    private String md5;

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Returns 0 when the field was never set, because a primitive long cannot be null.
     */
    public long getLast_updated() {
        return last_updated;
    }

    public String getMd5() {
        return md5;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }

    public void setLast_updated(long last_updated) {
        this.last_updated = last_updated;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

}
