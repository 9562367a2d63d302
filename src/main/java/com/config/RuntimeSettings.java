package com.config;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Settings changes applied to the running app. */
public final class RuntimeSettings {
    private static volatile boolean gpsEnabled;

    private RuntimeSettings() {
    }

    /** Records the "gps_on" setting for the running app. */
    public static void setGpsEnabled(boolean enabled) {
        gpsEnabled = enabled;
    }

    /** Drops the in-memory image cache; the disk cache is cleared by the caller. */
    public static void clearCache() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
