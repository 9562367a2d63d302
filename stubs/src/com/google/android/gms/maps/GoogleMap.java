// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API; the real one needs
// the Play services app). Keeps the camera (target, zoom), the markers and ground overlays added
// with their options, and the listeners; camera moves are applied at once and reported through
// OnCameraChangeListener on the main looper. Its view (MapSurface) draws the overlays and markers,
// shows one info window, pans on drag and turns taps into marker, info-window and map clicks.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements Marker.Host, GroundOverlay.Host {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    final List<GroundOverlay> overlays = new ArrayList<GroundOverlay>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    MapSurface surface;
    Marker infoWindowMarker;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /**
     * Empty in this stub: no my-location dot or button appears, unlike the real map.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    int width() {
        int w = surface == null ? 0 : surface.getWidth();
        return w > 0 ? w : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    int height() {
        int h = surface == null ? 0 : surface.getHeight();
        return h > 0 ? h : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public Projection getProjection() {
        float density = surface != null ? surface.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        return new Projection(camera, width(), height(), 256 * density);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.apply(camera);
        camera = new CameraPosition(p.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom)));
        if (surface != null) {
            surface.requestLayout();
            surface.invalidate();
        }
        final CameraPosition reported = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(reported);
                }
            }
        });
    }

    /**
     * Moves at once with no animation, unlike the real map, which animates the camera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        changed();
        return m;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay o = new GroundOverlay(this, options);
        overlays.add(o);
        changed();
        return o;
    }

    private void changed() {
        if (surface != null) {
            surface.invalidate();
        }
    }

    @Override
    public void removeMarker(Marker m) {
        hideInfoWindow(m);
        markers.remove(m);
        changed();
    }

    @Override
    public void removeGroundOverlay(GroundOverlay o) {
        overlays.remove(o);
        changed();
    }

    @Override
    public void showInfoWindow(Marker m) {
        if (!markers.contains(m)) {
            return;
        }
        hideInfoWindow(infoWindowMarker);
        View v = null;
        if (infoWindowAdapter != null) {
            v = infoWindowAdapter.getInfoWindow(m);
            if (v == null) {
                v = infoWindowAdapter.getInfoContents(m);
            }
        }
        infoWindowMarker = m;
        // With no adapter, or when both adapter methods return null, no window is drawn here,
        // whereas the real map shows its default title-and-snippet window.
        if (surface != null && v != null) {
            surface.showInfoWindow(v);
        }
    }

    void hideInfoWindow(Marker m) {
        if (m != null && m == infoWindowMarker) {
            infoWindowMarker = null;
            if (surface != null) {
                surface.showInfoWindow(null);
            }
        }
    }

    /** A tap on the map view at pixel (x, y) that hit no info window. */
    void onTap(int x, int y, Marker hit) {
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
                moveCamera(CameraUpdateFactory.newLatLngZoom(hit.getPosition(), camera.zoom));
                showInfoWindow(hit);
            }
            return;
        }
        hideInfoWindow(infoWindowMarker);
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraChangeListener = l;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
        infoWindowClickListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    /**
     * The listener is dropped, so markers in this stub never report drags.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener l) {
    }
}
