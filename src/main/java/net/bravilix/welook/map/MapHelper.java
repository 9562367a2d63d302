/*
 * Runs a map by hand over a plain view. The camera is only a centre point and a zoom clamped to
 * 3..19, and every conversion between screen and geo points is Web-Mercator arithmetic relative to
 * the view's middle. Markers live in the overlays list; touches on the root view are either
 * hit-tested against them or turned into pans through animateTo. Camera changes, location fixes
 * and geocoder answers all reach their callbacks through posts on handler, and each geocoder call
 * runs on a new thread. Before onViewCreated the sizes fall back to the screen, the application
 * context is used and no touches are handled.
 */
package net.bravilix.welook.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import com.witness.utils.Logger;

import net.bravilix.welook.App;
import net.bravilix.welook.map2.GeoPoint;
import net.bravilix.welook.map2.MapItem;
import net.bravilix.welook.map2.PoiItem2;

/**
 * The map helper used for MapProvider.AMAP and as the feed's locator. It keeps the camera (centre
 * and zoom) and the markers itself, projects with Web-Mercator over the map view, takes fixes from
 * Android's LocationManager (GPS and network) and answers place lookups from android.location.Geocoder.
 */
public class MapHelper extends BaseMapHelper {
    /**
     * Zoom range applied by toZoom; every zoom that animateTo stores lies inside it.
     */
    private static final double MIN_ZOOM = 3;
    private static final double MAX_ZOOM = 19;
    /**
     * Tried in this order by locateMyLocation; a provider that fails is logged and skipped, and
     * the other is still tried.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** What a MapItem is drawn as on this map: its position, until removed. */
    public class Overlay {
        final MapItem item;

        Overlay(MapItem item) {
            this.item = item;
        }

        /**
         * Only drops this overlay from the list so itemAt stops finding it; the MapItem keeps its
         * reference until MapItem.remove2 clears it.
         */
        public void remove() {
            overlays.remove(this);
        }
    }

    /**
     * itemAt walks this list from the end, so where markers overlap the one added later is hit
     * first.
     */
    final List<Overlay> overlays = new ArrayList<Overlay>();

    /**
     * Read by every projection; it is never null, since animateTo keeps the old centre when given
     * a null position.
     */
    private GeoPoint center = new GeoPoint(0, 0);
    private double zoom = MIN_ZOOM;
    private View rootView;
    /**
     * Replaced by the activity's application context in onViewCreated and locateMyLocation; the
     * geocoder and LocationManager are built from it.
     */
    private Context context = App.getInstance();
    private boolean scrollEnabled = true;

    private CameraMoveCallback cameraCallback;
    private MapClickCallback mapClickCallback;
    private MarkerLongClickCallback markerLongClickCallback;

    /** Reports each fix named as showPlaceInfo finds its place (unnamed when none is found). */
    final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Live fixes and the cached fix posted by locateMyLocation both arrive here; when
            // reverse geocoding finds no place, the bare fix is passed on, so listeners always get
            // a point.
            final PoiItem2 fix = new PoiItem2(location.getLongitude(), location.getLatitude());
            showPlaceInfo(fix, new PointCallback() {
                @Override
                public void onPointFound(int resultCode, PoiItem2 poi) {
                    notifyListeners(poi == null ? fix : poi);
                }
            });
        }
    };

    @Override
    public void onViewCreated(FragmentActivity activity, Bundle savedInstanceState, View rootView) {
        super.onViewCreated(activity, savedInstanceState, rootView);
        // The application context is kept rather than the activity, so this helper holds no
        // reference to the activity.
        this.context = activity.getApplicationContext();
        this.rootView = rootView;
        // All taps and drags on the map view go through TouchHandler; without it no click
        // callbacks fire and no panning happens.
        rootView.setOnTouchListener(new TouchHandler());
    }

    // ---- camera and projection

    private double worldSize() {
        // Pixel width of the whole world at the current zoom: 256 density-scaled pixels, doubled
        // per level. With density 2 and zoom 3 it is 256 × 2 × 8 = 4096.
        return 256 * Resources.getSystem().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double worldX(double lon, double size) {
        // Linear in longitude: −180 maps to 0, 0 maps to size/2 and 180 maps to size.
        return (lon + 180.0) / 360.0 * size;
    }

    private static double worldY(double lat, double size) {
        // Latitude is clamped to ±85.05112878, where the Mercator world is square; at ±90 the log
        // below would be infinite.
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        // Latitude 0 gives s = 0 and log 1 = 0, so y = size/2; going north moves y towards 0,
        // matching screen y growing downward.
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
    }

    @Override
    public Point toScreenPoint(GeoPoint p) {
        double size = worldSize();
        // Offsets from the camera centre in world pixels are added to the view's middle, so the
        // centre always lands at (width/2, height/2).
        double dx = worldX(p.getLongitude(), size) - worldX(center.getLongitude(), size);
        double dy = worldY(p.getLatitude(), size) - worldY(center.getLatitude(), size);
        return new Point((int) Math.round(getMapWidth() / 2.0 + dx), (int) Math.round(getMapHeight() / 2.0 + dy));
    }

    @Override
    public GeoPoint fromPoint(Point p) {
        double size = worldSize();
        // Inverse of toScreenPoint: the pixel's offset from the view's middle is added to the
        // centre's world coordinates.
        double x = worldX(center.getLongitude(), size) + p.x - getMapWidth() / 2.0;
        // y is clamped to the world, so a pixel above or below it reads as the ±85° edge.
        double y = Math.max(0, Math.min(size, worldY(center.getLatitude(), size) + p.y - getMapHeight() / 2.0));
        double lon = x / size * 360.0 - 180.0;
        // Brings longitude back into [−180, 180) after x runs past either side: 190 gives (370 %
        // 360 + 360) % 360 − 180 = −170.
        lon = ((lon + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        // Inverse Mercator: y = size/2 gives atan(1) = π/4, so 90 − 90 = 0°.
        double lat = 90.0 - 360.0 * Math.atan(Math.exp((y / size - 0.5) * 2 * Math.PI)) / Math.PI;
        return new GeoPoint(lon, lat);
    }

    @Override
    public void animateTo(GeoPoint pos, double zoom, boolean smooth) {
        if (pos != null) {
            // Copied, because GeoPoint is mutable and the caller changing its point later must not
            // move the camera.
            center = new GeoPoint(pos.getLongitude(), pos.getLatitude());
        }
        // Zoom is clamped even when pos is null, so zoomIn at 19 stays at 19 but still reports a
        // camera change.
        this.zoom = toZoom(zoom);
        // Captured now, so the posted callback reports this move's values even if another
        // animateTo runs before it.
        final GeoPoint reported = center;
        final double reportedZoom = this.zoom;
        // Posted rather than called, so the callback runs on handler's looper after animateTo has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraCallback != null) {
                    cameraCallback.onMapCameraChanged(reported, reportedZoom, true);
                }
            }
        });
    }

    @Override
    public GeoPoint getCenter() {
        // Returns the camera's own object, not a copy.
        return center;
    }

    /** Callers read this as the current zoom level. */
    @Override
    public double getBearing() {
        return zoom;
    }

    @Override
    public double getMinZoom() {
        return MIN_ZOOM;
    }

    @Override
    public double getMaxZoom() {
        return MAX_ZOOM;
    }

    @Override
    public double toZoom(double zoom) {
        // Examples: 25 gives 19, 0 gives 3 and 12.4 stays 12.4.
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The whole zoom level nearest to the given zoom, or to the camera's zoom when given null. */
    @Override
    public double toZoomLevel(Double zoom) {
        // Math.round gives a long, which is widened back to double: 12.5 gives 13 and 25 gives 19.
        return Math.round(toZoom(zoom == null ? this.zoom : zoom));
    }

    @Override
    public void zoomIn() {
        // One level per step; animateTo clamps it and reports the change to the camera callback.
        animateTo(center, zoom + 1, true);
    }

    @Override
    public void zoomOut() {
        animateTo(center, zoom - 1, true);
    }

    /** Degrees of longitude per pixel of map width, as in MapController. */
    @Override
    public double getLongitudeSpan() {
        MapBounds b = getVisibleRegion2();
        // Example: a 1080-pixel-wide view that shows 10.8° of longitude gives 0.01° per pixel.
        return Math.abs(b.northEast.getLongitude() - b.southWest.getLongitude()) / getMapWidth();
    }

    @Override
    public MapBounds getVisibleRegion2() {
        // The bottom-left pixel is the south-west corner and the top-right pixel the north-east
        // one, because screen y grows southward.
        return new MapBounds(fromPoint(new Point(0, getMapHeight())), fromPoint(new Point(getMapWidth(), 0)));
    }

    @Override
    public int getMapWidth() {
        // Before layout the width is 0, and before onViewCreated there is no view; in both cases
        // the screen width stands in.
        int w = rootView == null ? 0 : rootView.getWidth();
        return w > 0 ? w : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getMapHeight() {
        int h = rootView == null ? 0 : rootView.getHeight();
        // Same fallback as getMapWidth, using the screen height.
        return h > 0 ? h : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    // ---- markers

    @Override
    public void addMarker(MapItem item) {
        // The Overlay becomes the item's overlay, so MapItem.remove2 can take it out of overlays
        // again.
        Overlay o = new Overlay(item);
        overlays.add(o);
        item.setOverlay(o);
        super.addMarker(item);
    }

    @Override
    protected boolean isSameMarker(Object item, Object overlay) {
        // Overlay does not override equals, so for Overlay objects this is an identity test.
        return item != null && overlay != null && item.equals(overlay);
    }

    private MapItem itemAt(int x, int y) {
        // Square hit box around each marker's projected position: icons of 40×48 give half = 25,
        // so a tap within 25 px on both axes is a hit.
        int half = Math.max(iconWidth, iconHeight) / 2 + 1;
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Point p = toScreenPoint(overlays.get(i).item.getPosition());
            if (Math.abs(p.x - x) <= half && Math.abs(p.y - y) <= half) {
                return findMarker(overlays.get(i), overlays.get(i).item.getPosition());
            }
        }
        return null;
    }

    /** Taps give marker or map clicks; drags pan the camera while scrolling is enabled. */
    private class TouchHandler implements View.OnTouchListener {
        /**
         * The down point decides when the touch slop is passed; the last point gives the step for
         * each pan.
         */
        float downX, downY, lastX, lastY;
        boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = lastY = e.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once the finger passes the system touch slop, the gesture becomes a drag
                    // only while scrolling is enabled. With scrolling off, dragging stays false
                    // and the release is handled as a tap wherever it ends.
                    if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY)
                            > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        dragging = scrollEnabled;
                    }
                    if (dragging) {
                        // Pans by the finger's step: the point that should now sit in the middle
                        // is the view's middle moved against the finger, so a 30 px drag to the
                        // right moves the centre 30 px west at the same zoom.
                        animateTo(fromPoint(new Point(Math.round(getMapWidth() / 2f - (e.getX() - lastX)),
                                Math.round(getMapHeight() / 2f - (e.getY() - lastY)))), zoom, false);
                        // Updated only after panning, so each MOVE applies just its own step.
                        lastX = e.getX();
                        lastY = e.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        // A marker under the finger goes to the marker long-click callback; if
                        // that callback is unset, nothing is reported, because the map click fires
                        // only when no marker was hit.
                        MapItem item = itemAt(Math.round(e.getX()), Math.round(e.getY()));
                        if (item != null && markerLongClickCallback != null) {
                            markerLongClickCallback.onMarkerLongClick(item);
                        } else if (item == null && mapClickCallback != null) {
                            mapClickCallback.onMapClick(fromPoint(new Point(Math.round(e.getX()), Math.round(e.getY()))));
                        }
                    }
                    break;
            }
            // Every event is consumed, so the view receives the whole gesture from ACTION_DOWN
            // onward.
            return true;
        }
    }

    // ---- location

    @Override
    public void locateMyLocation(FragmentActivity activity, int type, LocationCallback callback) {
        // Registered before any request, so the listener is in place before the cached fix below
        // is posted.
        addListener(callback);
        if (activity != null) {
            context = activity.getApplicationContext();
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Clears earlier registrations, so repeated calls start again with the new settings.
        lm.removeUpdates(locationListener);
        Location last = null;
        for (String provider : PROVIDERS) {
            try {
                // type is passed as the minimum time between updates in milliseconds, with no
                // minimum distance; fixes arrive on handler's looper.
                lm.requestLocationUpdates(provider, type, 0f, locationListener, handler.getLooper());
                Location l = lm.getLastKnownLocation(provider);
                // Keeps the newest of the providers' cached fixes, compared by timestamp.
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            } catch (RuntimeException ex) {
                // provider missing or location permission not granted
                Logger.error("MapHelper", ex);
            }
        }
        if (last != null) {
            final Location fix = last;
            // Posted, so the cached fix is geocoded and reported after this method returns,
            // through the same path as live fixes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    locationListener.onLocationChanged(fix);
                }
            });
        }
    }

    /** Stops taking location fixes. */
    @Override
    public void onPause() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    // ---- place lookups

    private static PoiItem2 toPoi(Address a) {
        // The place starts with the address's own coordinates; showPlaceInfo overwrites them with
        // the point it queried.
        PoiItem2 poi = new PoiItem2(a.getLongitude(), a.getLatitude());
        StringBuilder full = new StringBuilder();
        // getMaxAddressLineIndex is −1 when there are no lines, so the loop is skipped and full
        // stays empty.
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            full.append(i == 0 ? "" : " ").append(a.getAddressLine(i));
        }
        StringBuilder shortAddress = new StringBuilder();
        // The short address joins sub-locality, street and number with no separator, skipping any
        // that are empty.
        for (String s : new String[] {a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare()}) {
            if (!TextUtils.isEmpty(s)) {
                shortAddress.append(s);
            }
        }
        // Falls back to the locality when there are no address lines; the short address in turn
        // falls back to this address.
        poi.setAddress(full.length() > 0 ? full.toString() : a.getLocality());
        poi.setShortAddress(shortAddress.length() > 0 ? shortAddress.toString() : poi.getAddress());
        poi.setTitle(a.getFeatureName());
        poi.setWebsite(a.getUrl());
        return poi;
    }

    /** Reverse-geocodes pos off the main thread; reports 0 and the place, or 1 and null. */
    @Override
    public void showPlaceInfo(final GeoPoint pos, final PointCallback callback) {
        // With no callback or no point, nothing is started and no callback fires.
        if (callback == null || pos == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiItem2 found = null;
                try {
                    // Geocoder lookups block, so they run on this new thread; only the best match
                    // is asked for.
                    List<Address> list = new Geocoder(context).getFromLocation(pos.getLatitude(), pos.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        found = toPoi(list.get(0));
                        // The place is moved to the exact queried point, so a reported fix keeps
                        // its own coordinates.
                        found.setLatitude(pos.getLatitude());
                        found.setLongitude(pos.getLongitude());
                    }
                } catch (Exception ex) {
                    // A failure and an empty result both end with code 1 and a null place.
                    Logger.error("MapHelper", ex);
                }
                final PoiItem2 poi = found;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Delivered on handler's looper, not on the lookup thread.
                        callback.onPointFound(poi == null ? 1 : 0, poi);
                    }
                });
            }
        }).start();
    }

    /** Looks the key up within place and category (e.g. a province); answers with this request's id. */
    @Override
    public int searchPlaces(final String key, String place, String category, final PlaceListCallback callback) {
        // Taken before the search starts; the same id is passed to the callback, so callers can
        // match each reply to its request.
        final int requestId = nextId();
        final StringBuilder query = new StringBuilder();
        // Parts go in the order category, place, key, joined by spaces, with empty ones dropped:
        // null, "Paris", "cafe" gives "Paris cafe".
        for (String s : new String[] {category, place, key}) {
            if (!TextUtils.isEmpty(s)) {
                query.append(query.length() == 0 ? "" : " ").append(s);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PoiItem2> pois = new ArrayList<PoiItem2>();
                int errno = 0;
                try {
                    // Asks for up to 10 matches, each turned into a place by toPoi.
                    List<Address> list = new Geocoder(context).getFromLocationName(query.toString(), 10);
                    if (list != null) {
                        for (Address a : list) {
                            pois.add(toPoi(a));
                        }
                    }
                } catch (Exception ex) {
                    Logger.error("MapHelper", ex);
                    // On failure the result is 1, with whatever places were added before the
                    // exception; no matches is still result 0 with an empty list.
                    errno = 1;
                }
                final int result = errno;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPlacesLoaded(result, requestId, pois);
                    }
                });
            }
        }).start();
        return requestId;
    }

    @Override
    public int searchPlaces(String key, PlaceListCallback callback) {
        // Searches with the key alone.
        return searchPlaces(key, null, null, callback);
    }

    // ---- settings and callbacks

    @Override
    public void setCameraChangeCallback(CameraMoveCallback callback) {
        // Passing null clears the callback, and animateTo then reports nothing.
        cameraCallback = callback;
    }

    @Override
    public void setMapClickCallback(MapClickCallback callback) {
        mapClickCallback = callback;
    }

    @Override
    public void setMarkerLongClickCallback(MarkerLongClickCallback callback) {
        markerLongClickCallback = callback;
    }

    @Override
    public void setMarkerDragCallback(MarkerDragCallback callback) {
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        // Read only when a gesture first passes the touch slop, so a drag already under way keeps
        // panning.
        scrollEnabled = enabled;
    }

    @Override
    public void setZoomEnabled(boolean enabled) {
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
    }
}
