/*
 * Receives the map center and zoom after each camera move.
 */
package net.bravilix.welook.map;

import net.bravilix.welook.map2.GeoPoint;

public interface CameraMoveCallback {
    void onMapCameraChanged(GeoPoint center, double zoom, boolean center_changed);

}
