/*
 * Adapts Google Maps camera-change events to the app's CameraMoveCallback. Each new camera
 * position is logged, its target is converted to a GeoPoint, and the result is passed on with the
 * zoom.
 */
package net.bravilix.welook.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import com.witness.utils.Logger;
import net.bravilix.welook.map2.GeoPoint;

class CameraChangeListener implements GoogleMap.OnCameraChangeListener {
    final MapController controller;
    final CameraMoveCallback callback;
    CameraChangeListener(MapController controller,CameraMoveCallback callback){
        this.controller=controller;
        this.callback=callback;
    }
    @Override
    public void onCameraChange(CameraPosition position) {
        Logger.debug("GoogleMap", "onCameraChange :" + position);
        GeoPoint pos = MapController.fromLatLng(position.target);
        // The third argument is always true, because no comparison with the previous center is
        // made here.
        callback.onMapCameraChanged(pos, position.zoom, true);

    }

}
