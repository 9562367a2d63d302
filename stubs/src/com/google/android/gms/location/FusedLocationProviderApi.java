// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services
// location). Without the Play services app, fixes are taken from Android's LocationManager: the
// GPS and network providers both feed the listener, on the main looper, and the newest last
// known fix is delivered at once.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> registered =
            new HashMap<LocationListener, android.location.LocationListener>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        LocationManager lm = manager(client);
        Location best = null;
        for (String p : PROVIDERS) {
            Location l = null;
            try {
                l = lm.getLastKnownLocation(p);
            } catch (IllegalArgumentException e) {
                // provider not present on this device
            }
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        checkConnected(client);
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        registered.put(listener, forward);
        LocationManager lm = manager(client);
        for (String p : PROVIDERS) {
            try {
                // Only the fastest interval is used, with no minimum distance; interval and
                // priority are ignored here, whereas the fused provider honors them.
                lm.requestLocationUpdates(p, request.getFastestInterval(), 0f, forward, Looper.getMainLooper());
            } catch (IllegalArgumentException e) {
                // provider not present on this device
            }
        }
        // Unlike the fused provider, this stub posts the newest last known fix to the new listener
        // right away, and skips it if the listener was removed before it runs.
        final Location last = getLastLocation(client);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (registered.containsKey(listener)) {
                        listener.onLocationChanged(last);
                    }
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        checkConnected(client);
        android.location.LocationListener forward = registered.remove(listener);
        if (forward != null) {
            manager(client).removeUpdates(forward);
        }
    }
}
