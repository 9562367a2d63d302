/*
 * Receives the MapItem for a marker tap, as MarkerClickListener wires it.
 */
package net.bravilix.welook.map;

import net.bravilix.welook.map2.MapItem;

public interface MarkerLongClickCallback {

    boolean onMarkerLongClick(MapItem item);

}
