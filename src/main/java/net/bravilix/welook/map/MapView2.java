/*
 * Declares the map operations the app relies on, expressed with GeoPoint, MapItem and screen
 * Points instead of provider types.
 */
package net.bravilix.welook.map;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import net.bravilix.welook.map2.GeoPoint;
import net.bravilix.welook.map2.MapItem;

public interface MapView2 {
    void addMarker(MapItem item);

    void animateTo(GeoPoint pos, double zoom, boolean smooth);

    double toZoom(double valueOf);

    /**
     * MapController's getBearing returns the camera zoom level, and its zoomIn and zoomOut are
     * built on that value.
     */
    public double getBearing();

    public double getMinZoom();

    public double getMaxZoom();

    /**
     * In MapController this is degrees of longitude per screen pixel.
     */
    public double getLongitudeSpan();

    public int searchPlaces(String key, String place, String category,
            PlaceListCallback callback);

    public int searchPlaces(String key, PlaceListCallback callback);

    public double toZoomLevel(Double valueOf);

    /**
     * fromPoint and toScreenPoint convert between screen pixels and geographic points under the
     * current camera.
     */
    public GeoPoint fromPoint(Point point);

    public void clear();

    public void selectMarker(MapItem key);

    public void setMyLocation(GeoPoint myLocation);

    void showPlaceInfo(GeoPoint pos, PointCallback callback);

    public void setCameraChangeCallback(CameraMoveCallback callback);

    public void setListener(MarkerClickCallback callback);

    /**
     * In MapController this must precede the other calls, because this is where it obtains the map
     * from the activity.
     */
    public void onViewCreated(android.support.v4.app.FragmentActivity activity, Bundle savedInstanceState,
            View rootView);

    public void zoomIn();

    public void zoomOut();

    /**
     * Registers the callback and starts location updates. In MapController, a start that fails is
     * retried once the location client connects.
     */
    public void locateMyLocation(android.support.v4.app.FragmentActivity activity, int type,
            LocationCallback callback);

    public void setZoomEnabled(boolean enabled);

    public void setCenter(GeoPoint geoPoint, boolean anim);

    void setMapClickCallback(MapClickCallback mapClickCallback);

    public Point toScreenPoint(GeoPoint geoPoint);

    public void setScrollEnabled(boolean enabled);

    public void setMyLocationEnabled(boolean enabled);

    public void removeMarker(MapItem item);

    void onPause();

    void pause();

    void resume();

    void setAnimated(boolean animated);

    /**
     * Returns the visible area as a MapBounds, whose south-west longitude may exceed the
     * north-east one across the 180th meridian.
     */
    public MapBounds getVisibleRegion2();

    public int getMapWidth();

    public int getMapHeight();

    public void saveState(Bundle outState);

    void setMarkerLongClickCallback(MarkerLongClickCallback markerLongClickCallback);

    void setMarkerDragCallback(MarkerDragCallback markerDragCallback);

    GeoPoint getCenter();
}
