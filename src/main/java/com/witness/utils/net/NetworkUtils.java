/*
 * Answers connectivity questions from the system ConnectivityManager: both public checks read the
 * active network through one private helper and test that it is connected, and the Wi-Fi check
 * also tests its type.
 */
package com.witness.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static NetworkInfo active(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the case of no active network both give null, which each caller
        // treats as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** The active network is connected. */
    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo info = active(ctx);
        return info != null && info.isConnected();
    }

    /** The active network is a connected Wi-Fi. */
    public static boolean isWifiConnected(Context ctx) {
        NetworkInfo info = active(ctx);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
