/*
 * Receives the geographic position of a tap on the map.
 */
package net.bravilix.welook.map;

import net.bravilix.welook.map2.GeoPoint;

public interface MapClickCallback {

    void onMapClick(GeoPoint pos);

}
