/*
 * Callback that locateMyLocation registers to receive a location result as a PoiItem2.
 */
package net.bravilix.welook.map;

import net.bravilix.welook.map2.PoiItem2;

public interface LocationCallback {

    void onLocationChanged(PoiItem2 result);

}
