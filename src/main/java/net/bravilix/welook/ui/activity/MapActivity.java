/*
 * Shows the topic held in AppSession on a full-screen map, with a back button and the topic's
 * location as a tappable address. The MapFragment is built by hand and placed into mapWrapper
 * instead of being added through the fragment manager, so this activity forwards pause, resume,
 * save, restore and destroy to it. The screen closes at once on first run or when no topic is set.
 */
package net.bravilix.welook.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.fragment.MapFragment;
import net.bravilix.welook.ui.fragment.MapMode;

@LayoutBinding(layout = R.layout.activity_map)
public class MapActivity extends BaseFragmentActivity {

	@ViewBinding(id = R.id.map_wrapper)
	ViewGroup mapWrapper;

	@ViewBinding(id = R.id.back, clickable = true)
	View backButton;

	@ViewBinding(id = R.id.address, clickable = true)
	TextView addressView;

	MapFragment mapFragment;
	
	long createTime;

	@Override
	public void onBackPressed() {
		// d is the time since onCreate. For a press 400 ms after creation, the finish is posted
		// 1000 - 400 = 600 ms later.
		long d = Math.abs(System.currentTimeMillis() - createTime);
		if(d > 1000){
			finish();
		}
		// Finish no earlier than one second after creation
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, 1000 - d);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v == backButton) {
			onBackPressed();
		} else if (v == addressView) {
			if (mapFragment != null) {
				// Tapping the address shows the topic marker again, with the two flags reversed
				// from the call in onCreate.
				mapFragment.showTopicMarker(AppSession.instance().topic, false, true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Recorded before the early-finish check so onBackPressed has a start time in every case.
		createTime = System.currentTimeMillis();

		if (AppSession.instance().isFirstRun() || AppSession.instance().topic == null) {
			finish();
		} else {
			Logger.info("MapActivity", "onCreate");
			mapFragment = MapFragment.newInstance(MapMode.SHOW_TOPIC_MARKER);
			// Setup runs by hand in this order: attach the activity, restore with no saved state,
			// build the view, then place its root view in mapWrapper.
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mapFragment.setActivity(this);
			mapFragment.onRestoreState(null);
			mapFragment.createView(inflater, null, null);
			mapWrapper.addView(mapFragment.getRootView());

			mapFragment.showTopicMarker(AppSession.instance().topic, true, false);
			addressView.setText(AppSession.instance().topic.getLocation());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared topic and bitmap when the screen closes means the caller must set them
		// again before each launch. A screen recreated after a configuration change keeps them.
		if (isFinishing()) {
			AppSession.instance().bitmap = null;
			AppSession.instance().topic = null;
		}

		// mapFragment stays null when onCreate finished early, hence the null checks here and in
		// the other lifecycle methods.
		if (mapFragment != null) {
			mapFragment.destroyMap();
		}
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
		if (mapFragment != null) {
			// Saved state reaches the map through onActivityCreated, pairing with onSaveState in
			// onSaveInstanceState.
			mapFragment.onActivityCreated(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapFragment != null) {
			mapFragment.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapFragment != null) {
			mapFragment.onSaveState(outState);
		}
	}
}
