/*
 * Implements the app's map operations on top of Google Maps and the fused location provider.
 * onViewCreated must run first: it gets the GoogleMap from the fragment with id map, configures
 * its UI, records the root view's size and connects the GoogleApiClient built in the constructor.
 * Most other methods dereference googleMap and fail before that. The listener setters wrap app
 * callbacks in small adapter classes that turn Google LatLng and Marker objects back into GeoPoint
 * and MapItem. Place searches and place info go to the MapHelper held in places, and each location
 * fix reaches places through locationListener.
 */
package net.bravilix.welook.map;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.witness.utils.Logger;
import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.map2.GeoPoint;
import net.bravilix.welook.map2.MapItem;

public class MapController extends BaseMapHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleMap.InfoWindowAdapter {

    /**
     * Asks for high-accuracy fixes every 5000 ms. The fastest interval is (long)(1000/62.5) = 16
     * ms, so fixes requested by other apps may be delivered that often.
     */
    private static final LocationRequest LOCATION_REQUEST = LocationRequest.create()
            .setInterval(5 * 1000L)
            .setFastestInterval((long) (1000 / 62.5)).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * Map size in pixels, captured in onViewCreated. getMapWidth and getMapHeight re-read it while
     * it is still 0, because the view may not have been laid out yet.
     */
    private int mapWidth = 0;

    private int mapHeight = 0;

    /**
     * Set when requesting location updates throws; onConnected checks it and retries the request.
     */
    boolean locationError = false;

    /**
     * The same instance is passed to both requestLocationUpdates and removeLocationUpdates,
     * because removal only affects the listener that was registered.
     */
    LocationListener locationListener = new LocationUpdateHandler(this);

    private GoogleApiClient googleApiClient;

    private GoogleMap googleMap;

    private View rootView;

    UiSettings uiSettings;

    /**
     * Answers place lookups and names fixes as MapHelper does, from android.location.Geocoder.
     */
    final MapHelper places = new MapHelper();

    /**
     * Builds the client with the LocationServices API only; connecting is left to onViewCreated.
     */
    public MapController() {
        googleApiClient = new GoogleApiClient.Builder(App.getInstance()).addApi(LocationServices.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(new ConnectionFailedHandler(this))
                .build();
    }

    /**
     * Maps the marker back to its MapItem and lets the base class build the whole window. Google
     * Maps calls getInfoContents only when this method returns null.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return getCustomInfoWindow(findMarker(marker, fromLatLng(marker.getPosition())));
    }

    @Override
    public View getInfoContents(Marker marker) {
        return getInfoWindow2(findMarker(marker, fromLatLng(marker.getPosition())));
    }

    /**
     * Converts a screen pixel through the current projection, so the same pixel gives a different
     * GeoPoint after the camera moves.
     */
    @Override
    public GeoPoint fromPoint(Point point) {
        return fromLatLng(googleMap.getProjection().fromScreenLocation(point));
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onViewCreated(android.support.v4.app.FragmentActivity activity, Bundle savedInstanceState, View rootView) {
        super.onViewCreated(activity, savedInstanceState, rootView);

        // Requires a SupportMapFragment with id map in the activity's layout.
        googleMap = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        uiSettings = googleMap.getUiSettings();
        googleMap.setMyLocationEnabled(true);
        uiSettings.setCompassEnabled(true);

        googleMap.setInfoWindowAdapter(this);
        uiSettings.setZoomControlsEnabled(false);
        this.rootView = rootView;
        mapWidth = rootView.getWidth();
        mapHeight = rootView.getHeight();
        // Connecting is asynchronous and onConnected runs later. A locateMyLocation call made
        // before then throws inside its try block and sets locationError.
        googleApiClient.connect();
    }

    /**
     * Computes the geographic box covered by a minWidth x minHeight pixel rectangle centered on
     * pos at the current zoom. Screen y grows downward, so the south-west corner is (x - w/2, y +
     * h/2). For a 40x60 icon at (100,200) the corners are (80,230) and (120,170).
     */
    private LatLngBounds getVisibleBounds(int minWidth, int minHeight, GeoPoint pos) {
        Point center = toScreenPoint(pos);
        Point sw = new Point(center.x - minWidth / 2, center.y + minHeight / 2);
        Point ne = new Point(center.x + minWidth / 2, center.y - minHeight / 2);
        LatLng l1 = toLatLng(fromPoint(sw));
        LatLng l2 = toLatLng(fromPoint(ne));

        Logger.error("GoogleMap", "getBounds:" + pos);
        Logger.error("GoogleMap", "getBounds southwest:" + l1.longitude + "," + l1.latitude);
        Logger.error("GoogleMap", "getBounds northeast:" + l2.longitude + "," + l2.latitude);
        return new LatLngBounds.Builder().include(l1).include(l2).build();
    }

    public static GeoPoint fromLatLng(com.google.android.gms.maps.model.LatLng latLng) {
        GeoPoint geoPoint = new GeoPoint();
        geoPoint.setLatitude(latLng.latitude);
        geoPoint.setLongitude(latLng.longitude);

        return geoPoint;
    }

    public static com.google.android.gms.maps.model.LatLng toLatLng(GeoPoint geoPoint) {
        return new com.google.android.gms.maps.model.LatLng(geoPoint.getLatitude(),
                geoPoint.getLongitude());
    }

    @Override
    public void animateTo(GeoPoint pos, double zoom, boolean smooth) {
        // Animates whether or not smooth is set, and narrows the zoom to float as the camera
        // requires.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(pos), (float) zoom));
    }

    @Override
    public void showPlaceInfo(GeoPoint geoPoint, PointCallback callback) {
        places.showPlaceInfo(geoPoint, callback);
    }

    @Override
    public void addMarker(MapItem item) {
        int resId = getMarkerIcon(item);
        // Type 1 items become ground overlays sized to the location icon's pixel size at the
        // current zoom; since ground overlays use map units, they grow and shrink with later
        // zooming. Other types become fixed-size markers, and type 5 opens its info window at
        // once. The map object is stored on the item before super.addMarker runs.
        if (item.getType() == 1) {
            GroundOverlay overlay = googleMap.addGroundOverlay(new GroundOverlayOptions().anchor(0.5f, 0.5f)
                    .transparency(0.1f).image(BitmapDescriptorFactory.fromResource(resId))
                    .positionFromBounds(getVisibleBounds(locationIconWidth, locationIconHeight, item.getPosition())));
            item.setOverlay(overlay);
        } else {
            Marker marker = googleMap.addMarker(new MarkerOptions().position(toLatLng(item.getPosition()))
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(resId)));

            item.setOverlay(marker);
            if (item.getType() == 5) {
                marker.showInfoWindow();
            }
        }
        super.addMarker(item);
    }

    /**
     * Stops taking location fixes, as MapHelper does. Before the client has connected, no updates
     * have been requested.
     */
    @Override
    public void onPause() {
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
        }
    }

    @Override
    public void setCameraChangeCallback(final CameraMoveCallback callback) {
        // Each setter replaces any listener Google Maps held for that event, so only the most
        // recent callback is notified.
        googleMap.setOnCameraChangeListener(new CameraChangeListener(this, callback));
    }

    @Override
    public void setListener(final MarkerClickCallback callback) {
        googleMap.setOnInfoWindowClickListener(new InfoWindowClickListener(this, callback));
    }

    /**
     * Both arguments are cast to Marker before the null test. A non-Marker argument throws
     * ClassCastException, and a null argument gives false.
     */
    @Override
    protected boolean isSameMarker(Object marker1, Object marker2) {
        Marker m1 = ((Marker) marker1);
        Marker m2 = ((Marker) marker2);
        return marker1 != null && marker2 != null ? m1.equals(m2) : false;
    }

    /**
     * Gives degrees of longitude per pixel of map width; e.g. a view 0.5 degrees wide over 1000 px
     * gives 0.0005.
     */
    @Override
    public double getLongitudeSpan() {
        LatLng ne = googleMap.getProjection().getVisibleRegion().latLngBounds.northeast;
        LatLng sw = googleMap.getProjection().getVisibleRegion().latLngBounds.southwest;
        return Math.abs(ne.longitude - sw.longitude) / getMapWidth();
    }

    @Override
    public double getBearing() {
        // Callers read this as the current zoom level.
        return googleMap.getCameraPosition().zoom;
    }

    @Override
    public int searchPlaces(String key, String place, String category,
            PlaceListCallback callback) {
        return places.searchPlaces(key, place, category, callback);
    }

    @Override
    public int searchPlaces(String key, PlaceListCallback callback) {
        return places.searchPlaces(key, callback);
    }

    @Override
    public double toZoomLevel(Double acc) {
        return 0;
    }

    @Override
    public void setMapClickCallback(MapClickCallback callback) {
        googleMap.setOnMapClickListener(new MapClickListener(this, callback));
    }

    @Override
    public void setMarkerLongClickCallback(MarkerLongClickCallback callback) {
        // Registered as the Google Maps marker click listener, so the long-click callback fires on
        // an ordinary tap.
        googleMap.setOnMarkerClickListener(new MarkerClickListener(this, callback));
    }

    @Override
    public void setMarkerDragCallback(MarkerDragCallback callback) {
        googleMap.setOnMarkerDragListener(new MarkerDragListener(this, callback));
    }

    @Override
    public double toZoom(double zoom) {
        // Google zoom levels are used as they are, kept within the map's range (in float, as the
        // camera holds them).
        return Math.max(googleMap.getMinZoomLevel(), Math.min(googleMap.getMaxZoomLevel(), (float) zoom));
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
    }

    @Override
    public Point toScreenPoint(GeoPoint geoPoint) {
        return googleMap.getProjection().toScreenLocation(toLatLng(geoPoint));
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        // Toggles only the my-location button. The my-location layer stays enabled as
        // onViewCreated set it.
        googleMap.getUiSettings().setMyLocationButtonEnabled(enabled);
    }

    @Override
    public double getMinZoom() {
        return googleMap.getMinZoomLevel();
    }

    @Override
    public double getMaxZoom() {
        return googleMap.getMaxZoomLevel();
    }

    @Override
    public GeoPoint getCenter() {
        return fromLatLng(googleMap.getCameraPosition().target);
    }

    @Override
    public void zoomIn() {
        // Steps one zoom level from getBearing, which returns the camera zoom, capped at the map's
        // limits. For example, at zoom 20.5 with a maximum of 21 the target is 21. zoomOut mirrors
        // this with the minimum.
        animateTo(getCenter(), Math.min(getMaxZoom(), getBearing() + 1), true);
    }

    @Override
    public void zoomOut() {
        animateTo(getCenter(), Math.max(getMinZoom(), getBearing() - 1), true);
    }

    @Override
    public void setZoomEnabled(boolean enabled) {
        uiSettings.setZoomGesturesEnabled(enabled);
    }

    @Override
    public MapBounds getVisibleRegion2() {
        // Copies the visible LatLngBounds corners into a MapBounds. When the view spans the 180th
        // meridian, the south-west longitude is the larger one, and MapBounds.contains handles
        // that wrap.
        LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        GeoPoint sw = new GeoPoint();
        sw.setLongitude(bounds.southwest.longitude);
        sw.setLatitude(bounds.southwest.latitude);
        GeoPoint ne = new GeoPoint();
        ne.setLongitude(bounds.northeast.longitude);
        ne.setLatitude(bounds.northeast.latitude);
        return new MapBounds(sw, ne);
    }

    @Override
    public int getMapWidth() {
        // 0 means the width is not yet measured, so each call re-reads the view until layout gives
        // a nonzero width; getMapHeight does the same.
        if (mapWidth == 0) {
            mapWidth = rootView.getWidth();
        }
        return mapWidth;
    }

    @Override
    public int getMapHeight() {
        if (mapHeight == 0) {
            mapHeight = rootView.getHeight();
        }
        return mapHeight;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Retry a location request that failed before the client was connected
        if (locationError) {
            // The retry passes no activity and type 0, and reuses the callback taken from the
            // first entry of listeners.
            locateMyLocation(null, 0, listeners.get(0).get());
        }
    }

    @Override
    public void locateMyLocation(android.support.v4.app.FragmentActivity activity, int type, LocationCallback callback) {
        // The callback is registered before the request, so it stays registered even if the
        // request throws.
        addListener(callback);
        Logger.error("GoogleMap", "locateMyLocation");
        try {
            // Removing first leaves a single active request for the listener before it is
            // requested again with LOCATION_REQUEST.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    LOCATION_REQUEST, locationListener);
        } catch (Exception ex) {
            Logger.error("GoogleMap", ex);
            locationError = true;
        }
    }

}
