/*
 * ImageView that changes its selected state behind a fade. It fades out over 300 ms, sets the new
 * selected state while invisible, fades back in over 300 ms, and then tells the listener.
 */
package net.bravilix.welook.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ImageSwitcher extends ImageView {

	public ImageSwitcher(Context context) {
		super(context);
	}

	public ImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * listener must not be null; it is called about 600 ms later, after both fades finish.
	 */
	public void switchSelected(final boolean selected, final SwitcherListener listener) {
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Set while the view is fully transparent, so the change to the selected-state
				// image is not seen.
				ImageSwitcher.super.setSelected(selected);
				AlphaAnimation a = new AlphaAnimation(0, 1);
				a.setDuration(300);
				a.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						listener.onSwitcherChanged(ImageSwitcher.this);
					}
				});
				startAnimation(a);
			}
		});
		startAnimation(anim);
	}
}
