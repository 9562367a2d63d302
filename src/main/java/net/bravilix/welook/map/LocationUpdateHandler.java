package net.bravilix.welook.map;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

import net.bravilix.welook.map2.PoiItem2;

/**
 * Forwards each fused location fix to the controller's listeners as a PoiItem2 with only latitude
 * and longitude set.
 */
class LocationUpdateHandler implements LocationListener {
    final MapController controller;
    LocationUpdateHandler(MapController controller) {
        this.controller=controller;
    }
    @Override
    public void onLocationChanged(Location location) {
        PoiItem2 pos = new PoiItem2();
        pos.setLatitude(location.getLatitude());
        pos.setLongitude(location.getLongitude());
        controller.notifyListeners(pos);
    }
}
