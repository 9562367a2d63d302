/*
 * Sort orders with integer codes. fromCode returns BY_TIME for 0 and for any unmatched code, such
 * as 5.
 */
package net.bravilix.welook.config;

public enum SortOrder {
    BY_TIME(0),
    BY_HOT(1);

    public int code;

    private SortOrder(int code) {
        this.code = code;
    }

    public static SortOrder fromCode(int code) {
        for (SortOrder order : values()) {
            if (order.code == code) return order;
        }
        return BY_TIME;
    }
}
