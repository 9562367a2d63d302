/*
 * Shows a map from the provider chosen in the session and reacts to location fixes, camera moves,
 * clicks and markers according to a MapMode. initMap inflates a provider-specific wrapper into the
 * map_content container and drives it through the MapView2 controller. The mode comes from
 * newInstance and can switch later through showTopicMarker or enterSelectLocationMode. NORMAL
 * shows the user's position and re-locates five minutes after each fix, SELECT_LOCATION lets taps
 * choose a point, and SHOW_TOPIC_MARKER centres on one topic. The session's contactSettings holds
 * the latest fix and is read by most handlers. Methods that touch mapController need initViews to
 * have run, and those that use handler need onRestoreState.
 */
package net.bravilix.welook.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.App;
import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.config.MapProvider;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.LocationUploadManager;
import net.bravilix.welook.map.BaseMapHelper;
import net.bravilix.welook.map.CameraMoveCallback;
import net.bravilix.welook.map.LocationCallback;
import net.bravilix.welook.map.MapBounds;
import net.bravilix.welook.map.MapClickCallback;
import net.bravilix.welook.map.MapController;
import net.bravilix.welook.map.MapHelper;
import net.bravilix.welook.map.MapView2;
import net.bravilix.welook.map.MarkerClickCallback;
import net.bravilix.welook.map.MarkerDragCallback;
import net.bravilix.welook.map.MarkerLongClickCallback;
import net.bravilix.welook.map.PointCallback;
import net.bravilix.welook.map2.GeoPoint;
import net.bravilix.welook.map2.MapItem;
import net.bravilix.welook.map2.PoiItem2;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.ui.common.BaseView;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.dialogs.LoginDialog;
import net.bravilix.welook.ui.views.MapRelativeLayout;
import net.bravilix.welook.util.CallbackListener;
import net.bravilix.welook.util.PreferenceHelper;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements the map callback interfaces, and initMap registers this instance with the controller
 * for them.
 */
@LayoutBinding(layout = R.layout.fragment_map)
public class MapFragment extends BaseView implements View.OnClickListener, LocationCallback, CameraMoveCallback, MarkerClickCallback, MapClickCallback, MarkerLongClickCallback, MarkerDragCallback {

    /**
     * Null until initMap assigns a MapHelper or a MapController, depending on the session's
     * provider.
     */
    MapView2 mapController;

    /**
     * Replaced with the controller's visible region on every camera change.
     */
    public MapBounds cameraPosition;

    @ViewBinding(id = R.id.my_location_root, clickable = true)
    View myLocationRoot;
    @ViewBinding(id = R.id.my_location)
    ImageView myLocationIcon;

    @ViewBinding(id = R.id.zoom_in, clickable = true)
    View zoomInButton;
    @ViewBinding(id = R.id.zoom_out, clickable = true)
    View zoomOutButton;

    @ViewBinding(id = R.id.zoom)
    View zoomView;

    /**
     * Point picked in select-location mode; when it is null, updateSelectedPoint falls back to the
     * session location.
     */
    GeoPoint selectedPoint;

    /**
     * Created in onRestoreState and used to post and cancel reLocateTask, so it is null before
     * that call.
     */
    Handler handler;

    /**
     * Passed to showPlaceInfo; it stays null unless setMarkerAdapter is called.
     */
    private PointCallback markerAdapter;
    private String logTag = "MapFragment";

    /**
     * Checked by the click, camera and location handlers to choose what each one does.
     */
    MapMode mode = MapMode.NORMAL;

    /**
     * Mode is set before any view exists, so initMap already sees it when it decides whether to
     * locate the user.
     */
    public static MapFragment newInstance(MapMode mode) {
        MapFragment mapFragment = new MapFragment();
        mapFragment.mode = mode;
        return mapFragment;
    }

    View mapWrapperView = null;

    /**
     * Time and target of the previous zoom tap, used so that quick repeated taps build on each
     * other.
     */
    public long lastZoomTime = 0L;
    public double lastZoom = 0;

    /**
     * Builds the map once the root view exists; initViews calls it only while mapController is
     * null.
     */
    private void initMap() {
        MapRelativeLayout mapContainer = (MapRelativeLayout) rootView.findViewById(R.id.map_content);
        LayoutInflater layoutInflater = getInflater(null);

        mapContainer.setMapFragment(this);
        // The AMAP and GOOGLE branches differ only in the wrapper layout and the controller class;
        // the rest of the setup is shared.
        if (AppSession.instance().statsStore == MapProvider.AMAP) {
            mapWrapperView = layoutInflater.inflate(R.layout.map_wrapper_gaode, null);
            mapController = new MapHelper();
        } else if (AppSession.instance().statsStore == MapProvider.GOOGLE) {
            mapWrapperView = layoutInflater.inflate(R.layout.map_wrapper_google, null);
            mapController = new MapController();
        }
        mapController.onViewCreated((android.support.v4.app.FragmentActivity) getActivity(), null, mapWrapperView);
        mapController.setCameraChangeCallback(this);
        mapController.setMarkerLongClickCallback(this);
        mapController.setMarkerDragCallback(this);
        mapController.setMapClickCallback(this);
        mapController.setMyLocationEnabled(true);
        mapController.setListener(this);

        // A topic-marker map does not locate the user; the other modes do, waiting 1000 ms when no
        // fix is known yet and 0 ms otherwise.
        if (mode != MapMode.SHOW_TOPIC_MARKER) {
            int delay = 0;
            if (AppSession.instance().contactSettings == null) {
                delay = 1000;
            }
            mapController.locateMyLocation((android.support.v4.app.FragmentActivity) getActivity(), delay, this);
        }
        // The wrapper is inflated without a parent and is attached only after the controller has
        // been set up on it.
        mapContainer.addView(mapWrapperView);
    }

    /**
     * Example: with the zoom at 15 and a maximum of 19, one tap targets 16, and a second tap
     * within 300 ms starts from the stored 16 and targets 17, even while the camera is still
     * moving.
     */
    private void zoomIn() {
        mapController.getMinZoom();
        double maxZoom = mapController.getMaxZoom();

        double zoomLevel = mapController.getBearing();
        // taps within 300 ms continue from the last requested zoom
        if (System.currentTimeMillis() - lastZoomTime < 300) {
            zoomLevel = lastZoom;
        }
        double targetZoom = zoomLevel + 1;
        // At zoom 19 with a maximum of 19, the target 20 is clamped to 19, which equals the
        // current zoom, so no animation runs.
        if (targetZoom >= maxZoom) {
            targetZoom = maxZoom;
        }
        Logger.debug(logTag, "zoomIn:" + zoomLevel + "->" + targetZoom + "/" + (maxZoom) + ",time:" + (System.currentTimeMillis() - lastZoomTime));
        lastZoomTime = System.currentTimeMillis();
        lastZoom = targetZoom;
        if (targetZoom != zoomLevel) {
            mapController.animateTo(mapController.getCenter(), targetZoom, mode != MapMode.SELECT_LOCATION);
        }
    }

    /**
     * Mirrors zoomIn, stepping down by one and clamping at the minimum zoom.
     */
    private void zoomOut() {
        double minZoom = mapController.getMinZoom();
        mapController.getMaxZoom();

        double zoomLevel = mapController.getBearing();
        // taps within 300 ms continue from the last requested zoom
        if (System.currentTimeMillis() - lastZoomTime < 300) {
            zoomLevel = lastZoom;
        }
        double targetZoom = zoomLevel - 1;
        if (targetZoom < minZoom) {
            targetZoom = minZoom;
        }
        lastZoomTime = System.currentTimeMillis();
        lastZoom = targetZoom;
        Logger.debug(logTag, "zoomOut:" + zoomLevel + "->" + targetZoom + "/" + minZoom);
        if (targetZoom != zoomLevel) {
            mapController.animateTo(mapController.getCenter(), targetZoom, mode != MapMode.SELECT_LOCATION);
        }
    }

    /**
     * Centres on the picked point, or on the session location when nothing has been picked yet; it
     * does nothing when both are null.
     */
    private void updateSelectedPoint() {
        if (selectedPoint == null) {
            selectedPoint = AppSession.instance().contactSettings;
        }
        if (selectedPoint != null) {
            mapController.setCenter(selectedPoint, !mapClicked);
        }
    }

    /**
     * Guarding on null keeps a view recreation from building a second map.
     */
    @Override
    protected void initViews() {

        Logger.info(logTag, "onCreateViewFinish:map:" + (mapController == null ? "null" : "not null"));
        if (mapController == null) {
            initMap();
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        handler = new Handler();
        Logger.info(logTag, "onCreate");
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    /**
     * Stores every fix in the session, uploads it and broadcasts it before the mode-specific
     * handling.
     */
    @Override
    public void onLocationChanged(PoiItem2 location) {
        Logger.debug(logTag, "onLocationChanged:" + location + "," + mode);

        AppSession.instance().contactSettings = location;
        LocationUploadManager.getInstance().uploadLocation(location);

        // Subscribers tagged "location_change" receive the new PoiItem2.
        EventBus.getDefault().post("location_change", location);

        // In select-location mode the camera zooms to the maximum on the fix, and the picked
        // point, if any, keeps priority over the fix as the centre.
        if (isSelectLocationMode()) {
            if (followLocation) {
                mapController.showPlaceInfo(AppSession.instance().contactSettings, markerAdapter);
            }
            double zoomLevel = mapController.getMaxZoom();
            mapController.animateTo(AppSession.instance().contactSettings, zoomLevel, mode != MapMode.SELECT_LOCATION);
            if (selectedPoint != null) {
                mapController.setCenter(selectedPoint, !mapClicked);
            } else {
                mapController.setCenter(AppSession.instance().contactSettings, !mapClicked);
            }
            mapController.onPause();
        } else if (mode == MapMode.NORMAL) {
            mapController.setMyLocation(AppSession.instance().contactSettings);
            mapController.onPause();
            handler.removeCallbacks(reLocateTask);
            handler.postDelayed(reLocateTask, 1000 * 60 * 5);
        }
    }

    boolean mapClicked = false;

    /**
     * The tapped point becomes the selection only in select-location mode, and place info is shown
     * for it.
     */
    @Override
    public void onMapClick(GeoPoint point) {
        Logger.debug(logTag, "onMapClick:" + point);
        mapClicked = true;
        if (isSelectLocationMode()) {
            selectedPoint = point;
            updateSelectedPoint();
            mapController.showPlaceInfo(point, markerAdapter);
        } else if (mode == MapMode.NORMAL) {
            mapController.removeMarker(null);
        }
    }

    /**
     * On each camera move the location icon, the visible region and, in select-location mode, the
     * centred point are refreshed.
     */
    @Override
    public void onMapCameraChanged(GeoPoint point, double zoomLevel, boolean animated) {
        mapController.getLongitudeSpan();
        updateMyLocationIcon(point);
        cameraPosition = mapController.getVisibleRegion2();
        if (isSelectLocationMode()) {
            updateSelectedPoint();
        }
    }

    /**
     * A logged-out user gets the login dialog; otherwise the topic's tid is passed to
     * ViewTopicActivity.
     */
    @Override
    public void onMarkerInfoClick(MapItem mapItem) {
        if (!AppSession.instance().isLoggedIn()) {
            LoginDialog.showLoginDialog(getActivity(), null);
        } else {
            // 查看帖子内容
            // view the topic
            Intent intent = new Intent(getActivity(), ViewTopicActivity.class);
            intent.putExtra("tid", mapItem.getTopic().getTid());
            startHostActivity(intent);
        }
    }

    public void setMarkerAdapter(PointCallback markerAdapter) {
        this.markerAdapter = markerAdapter;
    }

    /**
     * Only type-4 markers, the type showTopicMarker creates, are selected, and only in NORMAL
     * mode; the method returns false in every case.
     */
    @Override
    public boolean onMarkerLongClick(MapItem markerId) {
        Logger.debug(logTag, "onMarkerClick:" + markerId);

        if (mode == MapMode.NORMAL && markerId != null) {
            if (4 == markerId.getType()) {
                mapController.selectMarker(markerId);
            }
        }

        return false;
    }

    /**
     * Switches to topic mode and zooms to the maximum on the topic; with the marker, it also hides
     * the locate button and disables scrolling.
     */
    public void showTopicMarker(TopicLite topicLite, boolean withTopicMarker, boolean isAnimated) {
        mode = MapMode.SHOW_TOPIC_MARKER;
        double zoomLevel = mapController.getMaxZoom();
        // GeoPoint takes longitude first, as in onEventMoveCamera.
        GeoPoint latLng = new GeoPoint(topicLite.getLon(), topicLite.getLat());
        mapController.animateTo(latLng, zoomLevel, isAnimated);
        if (withTopicMarker) {
            MapItem mapItem = new MapItem(topicLite);
            mapItem.setType(4);
            mapController.addMarker(mapItem);
            hideMyLocationRoot();
            mapController.setScrollEnabled(false);
        }
    }

    /**
     * Disables scrolling, and the zoom view is hidden and my-location turned off when the
     * hasPermission check fails.
     */
    public void enterSelectLocationMode(boolean useZoom) {
        mode = MapMode.SELECT_LOCATION;
        mapController.setScrollEnabled(false);

        if (AppSession.instance().hasPermission((int) AppSession.instance().getUid(), 2)) {
            mapController.setMyLocationEnabled(true);
        } else {
            hideZoomView();
            mapController.setMyLocationEnabled(false);
        }
        // With a known fix, the map centres on it, shows its place info and zooms to the maximum,
        // animating only when useZoom is false.
        if (AppSession.instance().contactSettings != null) {
            mapController.setCenter(AppSession.instance().contactSettings, !mapClicked);
            mapController.showPlaceInfo(AppSession.instance().contactSettings, markerAdapter);
            double zoomLevel = mapController.getMaxZoom();
            mapController.animateTo(AppSession.instance().contactSettings, zoomLevel, !useZoom);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(logTag, "onSaveInstanceState");
    }

    /**
     * The controller's own state goes into the same bundle.
     */
    @Override
    public void onSaveState(Bundle savedInstanceState) {
        super.onSaveState(savedInstanceState);
        Logger.info(logTag, "onSaveInstanceState");
        mapController.saveState(savedInstanceState);
    }

    boolean atMyLocation = false;

    /**
     * Example: a fix at latitude 31.230000 and a camera at 31.230005 differ by 0.000005, below the
     * 0.00001 limit, so with the longitudes equally close the filled icon is shown and
     * atMyLocation becomes true.
     */
    public void updateMyLocationIcon(GeoPoint point) {
        atMyLocation = false;
        if (AppSession.instance().contactSettings != null
                && Math.abs(AppSession.instance().contactSettings.getLatitude() - point.getLatitude()) < 0.00001
                && Math.abs(AppSession.instance().contactSettings.getLongitude() - point.getLongitude()) < 0.00001) {
            myLocationIcon.setImageResource(R.drawable.my_loction2);
            atMyLocation = true;
        } else {
            myLocationIcon.setImageResource(R.drawable.my_loction1);
        }
    }

    @Override
    public void onMarkerDragStart(MapItem marker) {

    }

    @Override
    public void onMarkerDrag(MapItem marker) {

    }

    @Override
    public void onMarkerDragEnd(MapItem marker) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(logTag, "onPause");
        mapController.clear();
    }

    /**
     * Animation is turned on only when BuildFlags reports a non-online build and the "gps_on"
     * preference is true.
     */
    @Override
    public void onPause() {
        super.onPause();
        boolean animated = !BuildFlags.isOnLineVersion() && PreferenceHelper.readBoolean(getActivity(), "gps_on");
        mapController.setAnimated(animated);
        Logger.info(logTag, "onResume");
        mapController.pause();
    }

    /**
     * Cancels the pending re-locate and detaches this listener; the cast assumes the controller
     * extends BaseMapHelper.
     */
    public void destroyMap() {
        mapController.onPause();
        Logger.info(logTag, "destroyMap");
        if (handler != null) {
            handler.removeCallbacks(reLocateTask);
        }
        ((BaseMapHelper) mapController).removeListener(this);
    }

    public void hideZoomView() {
        zoomView.setVisibility(View.GONE);
    }

    public void hideMyLocationRoot() {
        myLocationRoot.setVisibility(View.GONE);
    }

    public MapView2 getMapController() {
        return mapController;
    }

    public boolean isSelectLocationMode() {
        return mode == MapMode.SELECT_LOCATION;
    }

    public String getLogTag() {
        return logTag;
    }

    public GeoPoint getSelectedPoint() {
        return selectedPoint;
    }

    boolean firstLocation = true;

    public boolean followLocation = true;

    /**
     * The locate button cancels the timed re-locate and requests a new fix after 1000 ms, and the
     * camera moves to the last known fix meanwhile.
     */
    @Override
    public void onClick(View v) {
        if (v == myLocationRoot) {
            handler.removeCallbacks(reLocateTask);
            mapController.locateMyLocation((android.support.v4.app.FragmentActivity) getActivity(), 1000, this);

            if (AppSession.instance().contactSettings != null) {
                double zoomLevel = mapController.getBearing();
                // Example: with a maximum of 19 and the camera already at the fix at zoom 14, 14
                // is below 16, so the camera zooms to 16 and NORMAL mode saves "16.0" as
                // map_last_zoom.
                boolean update = atMyLocation && zoomLevel < (mapController.getMaxZoom() - 3);
                if (update) {
                    zoomLevel = mapController.getMaxZoom() - 3;
                    if (mode == MapMode.NORMAL) {
                        PreferenceHelper.writeString(App.getContext(), "map_last_zoom", zoomLevel + "");
                    }
                }
                mapController.animateTo(AppSession.instance().contactSettings, zoomLevel, mode != MapMode.SELECT_LOCATION);
            } else {
                ((CallbackListener) getActivity()).onMessage("正在定位...");
                Logger.warn(logTag, "myLocation is null!");
            }
        } else if (zoomInButton == v) {
            zoomIn();
        } else if (zoomOutButton == v) {
            zoomOut();
        }
    }

    /**
     * Handles "move_camera" events; a zoom of 0 means one level below the maximum, and any value
     * is passed through toZoom before the unanimated move.
     */
    @Subscriber(tag = "move_camera")
    public void onEventMoveCamera(double lon, double lat, double zoom) {
        if (zoom == 0) {
            zoom = mapController.getMaxZoom() - 1;
        }
        zoom = mapController.toZoom(zoom);
        Logger.warn(logTag, "onReceive changeCamera:" + lon + "," + lat + "-" + zoom);
        mapController.animateTo(new GeoPoint(lon, lat), zoom, false);
    }

    /**
     * Built with this fragment at construction, so it exists before onLocationChanged can schedule
     * it.
     */
    final Runnable reLocateTask = new MapRelocateTask(this);

}
