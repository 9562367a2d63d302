/*
 * RelativeLayout that, while its MapFragment is in location-select mode, delivers every event
 * after a touch down at the down point. The map inside therefore sees a whole gesture at one spot.
 * The blockMapTouch flag turns this off. setMapFragment must be called before the first touch.
 */
package net.bravilix.welook.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.ui.fragment.MapFragment;

public class MapRelativeLayout extends RelativeLayout {

	public MapRelativeLayout(Context context) {
		super(context);
	}
	
	public MapRelativeLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public MapRelativeLayout(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	float downX, downY;
	MapFragment mapFragment;
	/**
	 * Computed once, when the view is constructed, from permission 2 for the current uid; when
	 * true, events pass unchanged.
	 */
	boolean blockMapTouch = AppSession.instance().hasPermission((int) AppSession.instance().getUid(), 2);
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		if (mapFragment.isSelectLocationMode() && !blockMapTouch) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
			} else {
				// For example, a down at (120, 80) and a move to (200, 150) reach the children as
				// (120, 80).
				event.setLocation(downX, downY);
			}
			return super.dispatchTouchEvent(event);
			
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	public void setMapFragment(MapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

}
