/*
 * Captures the device's elapsed-realtime clock reading at the moment of construction.
 */
package net.bravilix.welook.util;

import android.os.SystemClock;

public class ElapsedTimer {
    private long startTime = 0;

    public ElapsedTimer() {
        startTime = SystemClock.elapsedRealtime();
    }
}
