package net.bravilix.welook.map;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

/**
 * Forwards each fused location fix to the controller's listeners, named as MapHelper names its own.
 */
class LocationUpdateHandler implements LocationListener {
    final MapController controller;
    LocationUpdateHandler(MapController controller) {
        this.controller=controller;
    }
    @Override
    public void onLocationChanged(Location location) {
        controller.places.locationListener.onLocationChanged(location);
    }
}
