/*
 * Turns a click on a marker's info window into a MarkerClickCallback call. It resolves the Google
 * Marker back to the app's MapItem through MapController.findMarker, using both the marker object
 * and its position.
 */
package net.bravilix.welook.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
    final MapController controller;
    final MarkerClickCallback callback;
    InfoWindowClickListener(MapController controller,MarkerClickCallback callback){
        this.controller=controller;
        this.callback=callback;
    }
    @Override
    public void onInfoWindowClick(Marker marker) {
        callback.onMarkerInfoClick(controller.findMarker(marker, MapController.fromLatLng(marker.getPosition())));

    }

}
