/*
 * Holds a single shared MapBounds constant built from four fixed coordinate values.
 */
package net.bravilix.welook.config;

import net.bravilix.welook.map.MapBounds;

public class ChinaBounds {

    public static final MapBounds CHINA_BOUNDS = new MapBounds(102.417313, 20.675224, 119.028644, 41.623067);
}
