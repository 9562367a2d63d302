/*
 * Receives the start, progress and end of a marker drag as MapItems.
 */
package net.bravilix.welook.map;

import net.bravilix.welook.map2.MapItem;

public interface MarkerDragCallback {

    void onMarkerDragStart(MapItem item);

    void onMarkerDragEnd(MapItem item);

    void onMarkerDrag(MapItem item);

}
