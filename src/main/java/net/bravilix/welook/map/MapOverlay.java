/*
 * Places a square map panel over an activity's window and forwards lifecycle calls to the
 * MapFragment inside it. attach must be called first. It sizes the wrapper to the screen width
 * minus 14 dp on each side, centers it vertically, builds the fragment's view and adds the panel
 * as extra window content. After 300 ms it posts HideMapRunnable or ShowMapRunnable, depending on
 * initMap. The other methods do nothing until attach has created mapFragment.
 */
package net.bravilix.welook.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.witness.utils.display.DensityUtils;
import net.bravilix.welook.R;
import net.bravilix.welook.ui.fragment.MapFragment;
import net.bravilix.welook.ui.fragment.MapMode;

public class MapOverlay {
    public MapFragment mapFragment;

    ViewGroup mapWrapper;

    View rootView;

    public void onDestroyView() {

        if (mapFragment != null) {
            mapFragment.destroyMap();
        }
    }

    public void attach(Context context, View rootView, MapMode mode, boolean initMap) {
        this.rootView = rootView;
        mapWrapper = (FrameLayout) rootView.findViewById(R.id.map_wrapper);
        int padding = DensityUtils.dpToPx(context, 14.0F);
        // Example on a 1080 px wide screen at 3x density: padding is 42 px and the map is 996 px
        // square. On a 1920 px tall screen, top = (1920-996)/2 = 462.
        int mapSize = context.getResources().getDisplayMetrics().widthPixels - 2 * padding;
        int top = (context.getResources().getDisplayMetrics().heightPixels - mapSize) / 2;
        mapWrapper.getLayoutParams().width = mapSize;
        mapWrapper.getLayoutParams().height = mapSize;
        ((LinearLayout) rootView.findViewById(R.id.map_root)).setPadding(padding,
                top, 0, 0);

        // addContentView takes these as ordinary ViewGroup layout parameters, so the MATCH_PARENT
        // width and height are what size the panel.
        WindowManager.LayoutParams p = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                2046,
                PixelFormat.TRANSLUCENT);
        // INVISIBLE keeps the panel in layout, so the map can be measured, until HideMapRunnable
        // sets it to GONE.
        if (!initMap) {
            rootView.setVisibility(View.INVISIBLE);
        }

        mapFragment = MapFragment.newInstance(mode);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mapFragment.setActivity(((Activity) context));
        // The fragment's methods are called directly in this order: activity, restored state
        // (none), then view.
        mapFragment.onRestoreState(null);
        mapFragment.createView(inflater, null, null);
        mapWrapper.addView(mapFragment.getRootView());

        // context must be an Activity. An exception while adding the window content is swallowed,
        // which leaves the panel unattached.
        try {
            ((Activity) context).getWindow().addContentView(rootView, p);
        } catch (Exception e) {

        }

        if (!initMap) {
            new Handler().postDelayed(new HideMapRunnable(this), 300L);
        } else {
            new Handler().postDelayed(new ShowMapRunnable(this), 300L);
        }

    }

    public void restoreState(Bundle savedInstanceState) {
        if (mapFragment != null) {
            mapFragment.onActivityCreated(savedInstanceState);
        }

    }

    public void onPause() {
        if (mapFragment != null) {
            mapFragment.onPause();
        }

    }

    public void saveState(Bundle outState) {
        if (mapFragment != null) {
            mapFragment.onSaveState(outState);
        }
    }

    public void onResume() {
        if (mapFragment != null) {
            mapFragment.onResume();
        }
    }

}
