/*
 * Receives place search results as a count, the current page and the list of PoiItem2.
 */
package net.bravilix.welook.map;

import java.util.List;

import net.bravilix.welook.map2.PoiItem2;

public interface PlaceListCallback {

    void onPlacesLoaded(int resultCount, int currentPage, List<PoiItem2> pois);

}
