/*
 * Receives the MapItem whose info window was clicked.
 */
package net.bravilix.welook.map;

import net.bravilix.welook.map2.MapItem;

public interface MarkerClickCallback {
    void onMarkerInfoClick(MapItem item);

}
