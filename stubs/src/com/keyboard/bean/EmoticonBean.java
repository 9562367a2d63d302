// Stand-in for the emoticon keyboard library's com.keyboard.bean.EmoticonBean (not served).
package com.keyboard.bean;

public class EmoticonBean {
    /** 2 = delete key. */
    private final int eventType;

    public EmoticonBean(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
