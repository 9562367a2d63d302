/*
 * ImageView that, when the click effect is on, paints a cover color over the image while it is
 * pressed. A touch down sets pressed and schedules a redraw after the system pressed-state
 * duration; up, cancel or outside clears pressed and redraws at once. The delayed redraw runs only
 * if the press is still held.
 */
package net.bravilix.welook.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import net.bravilix.welook.R;

/**
 * 可以模拟点击效果的ImageView
 */
public class ImageViewEx extends ImageView {

	public ImageViewEx(Context context) {
		super(context);
		initCoverColor();
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCoverColor();
	}

	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCoverColor();
	}

	private void initCoverColor() {
		coverColor = getResources().getColor(R.color.clicked_cover_color);
	}

	/**
	 * Public and also read by onDraw; the touch handling here sets and clears it.
	 */
	public boolean pressed = false;
	private int coverColor;
	/**
	 * Lets a caller hide the cover while press tracking still runs.
	 */
	boolean showCover = true;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressed && showCover) {
			canvas.drawColor(coverColor);
		}
	}
	
	private boolean clickEffectEnabled = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With the effect off, pressed is never set and touches get ImageView's plain handling.
		if (!clickEffectEnabled) {
			return super.onTouchEvent(event);
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = true;
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (pressed)
						invalidate();
				}
			}, ViewConfiguration.getPressedStateDuration());
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			pressed = false;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		}
		// Events always reach ImageView as well, so click listeners still fire.
		return super.onTouchEvent(event);
	}
	public void setClickEffectEnable(boolean enabled) {
		clickEffectEnabled = enabled;
	}

	public void setShowCover(boolean showCover) {
		this.showCover = showCover;
	}
}
