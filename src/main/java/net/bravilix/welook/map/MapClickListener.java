/*
 * Adapts Google Maps tap events to MapClickCallback by converting the tapped LatLng into a
 * GeoPoint through MapController.fromLatLng.
 */
package net.bravilix.welook.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements GoogleMap.OnMapClickListener {
    final MapController controller;
    final MapClickCallback callback;
    MapClickListener(MapController controller,MapClickCallback callback){
        this.controller=controller;
        this.callback=callback;
    }
    @Override
    public void onMapClick(LatLng latLng) {
        callback.onMapClick(MapController.fromLatLng(latLng));
    }

}
