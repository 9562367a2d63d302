/*
 * Receives the result code and PoiItem2 of a single place lookup, such as one from showPlaceInfo.
 */
package net.bravilix.welook.map;

import net.bravilix.welook.map2.PoiItem2;

public interface PointCallback {

    public void onPointFound(int resultCode, PoiItem2 poi);

}
