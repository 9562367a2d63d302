/*
 * Routes an ordinary marker tap to MarkerLongClickCallback, with the MapItem found for that
 * marker.
 */
package net.bravilix.welook.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final MapController controller;
    final MarkerLongClickCallback callback;
    MarkerClickListener(MapController controller,MarkerLongClickCallback callback){
        this.controller=controller;
        this.callback=callback;
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        callback.onMarkerLongClick(controller.findMarker(marker, MapController.fromLatLng(marker.getPosition())));
        // Returning true consumes the tap, so Google Maps neither centers the camera nor opens the
        // info window. The callback's boolean result is not used.
        return true;
    }

}
