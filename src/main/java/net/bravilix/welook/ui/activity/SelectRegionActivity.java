/*
 * Shows a full-screen map for choosing a region and, on leaving, posts the visible region and
 * scale as a "change_load_data_region" event. onCreate builds a MapFragment by hand, registers it
 * on EventBus and schedules SelectRegionCameraRetryTask. That task calls moveCameraIfReady every
 * 500 ms until the map reports the target scale or the retries run out. The fragment is never
 * added through a fragment transaction, so the activity forwards pause, resume, save and restore
 * to it and destroys its map in onDestroy.
 */
package net.bravilix.welook.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.bravilix.welook.R;
import net.bravilix.welook.config.ChinaBounds;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.map.MapBounds;
import net.bravilix.welook.map2.GeoPoint;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.dialogs.PopupMenuBuilder;
import net.bravilix.welook.ui.fragment.MapFragment;
import net.bravilix.welook.ui.fragment.MapMode;

import org.simple.eventbus.EventBus;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

@LayoutBinding(layout = R.layout.activity_select_region)
public class SelectRegionActivity extends BaseFragmentActivity {

	MapFragment mapFragment;

	/**
	 * The camera target comes from the intent extras or, without them, the ChinaBounds centre. A
	 * lon of Double.MIN_VALUE means no usable longitude.
	 */
	double lon;
	double lat;
	double scale;

	long startTime;

	@ViewBinding(id = R.id.map_wrapper)
	ViewGroup mapContainer;
	@ViewBinding(id = R.id.back, clickable = true)
	View backButton;
	@ViewBinding(id = R.id.setting, clickable = true)
	View settingButton;

	Handler handler;
	/**
	 * With 6, moveCameraIfReady runs at most six times, about 500 ms apart.
	 */
	final int maxRetries = 6;
	int retryCount = 0;

	public SelectRegionActivity() {
		super();
	}

	/** Moves the camera to the target; returns false while the map has not reached the target scale yet. */
	public boolean moveCameraIfReady() {
		// When the lon extra was missing, the target counts as reached and the camera is not
		// moved.
		if (lon != Double.MIN_VALUE) {
			EventBus.getDefault().post("move_camera", lon, lat, scale);
			Logger.debug("MapActivity", "moveCameraAfterMapInitOK->" + scale + ":"
					+ lon + "," + lat);
			Logger.debug(
					"MapActivity",
					"moveCameraAfterMapInitOK->"
							+ mapFragment.getMapController().getBearing() + ",region:"
							+ mapFragment.getMapController().getVisibleRegion2().getCenter());
			// The current scale is read back as toZoom(getBearing()) and must equal the stored
			// target exactly.
			if (mapFragment.getMapController().toZoom(
					mapFragment.getMapController().getBearing()) == scale) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		long endTime = System.currentTimeMillis();
		// Example: pressing back 300 ms after onCreate finishes through the task 700 ms later. At
		// 1500 ms, finish runs at once and the task, given -500, also runs immediately.
		long duration = Math.abs(endTime - startTime);
		if (duration > 1000)
			finish();
		new Handler().postDelayed(new SelectRegionFinishTask(this), 1000 - duration);
		MapBounds b = mapFragment.getMapController().getVisibleRegion2();
		if (mapFragment != null && b != null) {
			double curScale = mapFragment.getMapController().getBearing();
			Logger.debug("MapActivity", "onbackpress:"+curScale+"->"+b);
			// The region event is still posted after finish is requested, because finishing does
			// not stop this method.
			EventBus.getDefault().post("change_load_data_region", b, curScale);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backButton) {
			onBackPressed();
		} else if (settingButton == v) {
			new PopupMenuBuilder(this).setFragment(mapFragment).setDismissible(true).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		// On first run the activity closes without a map and mapFragment stays null, which the
		// lifecycle overrides below check for.
		if (AppSession.instance().isFirstRun()) {
			finish();
		} else {
			Logger.debug("MapActivity", "onCreate");
			mapFragment = MapFragment.newInstance(MapMode.NORMAL);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mapFragment.setActivity(SelectRegionActivity.this);
			mapFragment.onRestoreState(null);
			mapFragment.createView(inflater, null, null);
			mapContainer.addView(mapFragment.getRootView());
			EventBus.getDefault().register(mapFragment);

			if (getIntent().hasExtra("lat")) {
				lon = getIntent().getDoubleExtra("lon", Double.MIN_VALUE);
				lat = getIntent().getDoubleExtra("lat", Double.MIN_VALUE);
				// The scale defaults to Integer.MIN_VALUE and goes through toZoom, as the fallback
				// 2.0 does, so the stored target is always in the controller's zoom terms.
				scale = getIntent().getDoubleExtra("scale", Integer.MIN_VALUE);
				scale = mapFragment.getMapController().toZoom(scale);
				Logger.debug(
						"MapActivity",
						String.format("create scale:%f->(%f,%f),",
								scale, lon, lat));
			} else {
					// Without extras the map starts at the centre of ChinaBounds.CHINA_BOUNDS with the
					// clamped scale 2.0.
					GeoPoint point = ChinaBounds.CHINA_BOUNDS.getCenter();
					scale = mapFragment.getMapController().toZoom(2.0);
					lon = point.getLon();
					lat = point.getLat();
					Logger.debug("MapActivity", "create no");
			}

			handler = new Handler();
			handler.postDelayed(new SelectRegionCameraRetryTask(this), 500);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppSession.instance().bitmap = null;
		AppSession.instance().submit_topic = null;
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (mapFragment != null)
			mapFragment.destroyMap();
		EventBus.getDefault().unregister(mapFragment);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapFragment != null) {
			mapFragment.onPause();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mapFragment != null)
			mapFragment.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapFragment != null)
			mapFragment.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapFragment != null)
			mapFragment.onSaveState(outState);
	}
}
