package net.bravilix.welook.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listens to the slide of one city cell. When the last cell of the grid has arrived, the grid's
 * animation is over.
 */
class CityAnimationListener implements Animation.AnimationListener {
	final CityListActivity activity;
	final View view;

	CityAnimationListener(CityListActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		int last = activity.cityList.getChildCount() - 1;
		if (last >= 0 && activity.cityList.getChildAt(last) == view) {
			synchronized (activity.animating) {
				activity.animating.set(false);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
