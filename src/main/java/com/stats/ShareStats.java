package com.stats;

import com.witness.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/** Counts share actions per target ("qq", "qzone", "weibo", "wechat", "moment"). */
public final class ShareStats {
    private static final Map<String, Integer> COUNTS = new HashMap<String, Integer>();

    private ShareStats() {
    }

    public static synchronized void record(String target) {
        Integer n = COUNTS.get(target);
        COUNTS.put(target, n == null ? 1 : n + 1);
        Logger.info("ShareStats", target + " " + COUNTS.get(target));
    }
}
