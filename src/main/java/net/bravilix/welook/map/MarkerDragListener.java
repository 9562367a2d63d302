/*
 * Adapts Google Maps marker drag events to MarkerDragCallback, looking up each dragged marker's
 * MapItem through MapController.findMarker.
 */
package net.bravilix.welook.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerDragListener implements GoogleMap.OnMarkerDragListener {
    final MapController controller;
    final MarkerDragCallback callback;
    MarkerDragListener(MapController controller, MarkerDragCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        callback.onMarkerDragStart(controller.findMarker(marker, MapController.fromLatLng(marker.getPosition())));
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        callback.onMarkerDragEnd(controller.findMarker(marker, MapController.fromLatLng(marker.getPosition())));

    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Fires repeatedly during a drag, and the position passed to findMarker is the marker's
        // current, moved position.
        callback.onMarkerDrag(controller.findMarker(marker, MapController.fromLatLng(marker.getPosition())));
    }

}
