package com.witness.utils.location;

import android.content.Context;
import android.location.LocationManager;

public final class LocationUtil {
    private LocationUtil() {
    }

    /** True when the GPS or the network location provider is enabled. */
    public static boolean canLocate(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
