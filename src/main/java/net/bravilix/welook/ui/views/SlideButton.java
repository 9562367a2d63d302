/*
 * Draws a two-state switch as a rounded track with a white circle whose centre x, sliderX, runs
 * between minX and maxX. onSizeChanged sets those bounds from the view's size. setStatus either
 * jumps the circle to its end or posts a SlideAnimator, built from the current and target
 * positions, on the view's handler. A release anywhere on the view toggles the state, and onDraw
 * colours the track from how far the circle has travelled.
 */
package net.bravilix.welook.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a round slider on a track, moved by SlideAnimator. A tap toggles it and tells
 * the listener; setStatus(on, true) does the same from code.
 */
public class SlideButton extends View {
	float sliderX;
	int minX, maxX;
	/**
	 * The animator is posted here, and setStatus removes a pending one from it before posting the
	 * next.
	 */
	final Handler handler = new Handler();
	SlideAnimator slideAnimator;
	private boolean status;
	private SlideListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SlideButton(Context context) {
		this(context, null);
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public boolean getStatus() {
		return status;
	}

	/** animate also tells the listener about the change */
	public void setStatus(boolean on, boolean animate) {
		status = on;
		int target = on ? maxX : minX;
		synchronized (this) {
			// Before the first layout the width is 0 and minX and maxX are still 0, so the slider
			// is set directly. onSizeChanged later places it from status.
			if (animate && getWidth() > 0) {
				// This removes the earlier animator's pending post, so only the newest animator
				// stays queued on a quick second toggle.
				if (slideAnimator != null)
					handler.removeCallbacks(slideAnimator);
				slideAnimator = new SlideAnimator(this, (int) sliderX, target);
				handler.post(slideAnimator);
			} else {
				sliderX = target;
				invalidate();
			}
		}
		// The listener hears only animated changes, so setting the state from code with animate
		// false stays silent. The tap path always animates.
		if (animate && listener != null)
			listener.onCheckedChange(this, on);
	}

	public void setStateChangeListener(SlideListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52x30 dp, which is 104x60 px at density 2. resolveSize then trims that to what
		// the parent allows.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The circle's centre stays half a height from each end, so a 104x60 view gets minX 30 and
		// maxX 74. The max keeps maxX from falling below minX when the view is taller than it is
		// wide.
		minX = h / 2;
		maxX = Math.max(minX, w - h / 2);
		sliderX = status ? maxX : minX;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Toggles only on release and only when enabled. Returning true for every event, DOWN
		// included, keeps the rest of the gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
			setStatus(!status, true);
			performClick();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		// This is the fraction of the travel done: with minX 30, maxX 74 and sliderX 52 it is 0.5,
		// which still draws grey. When there is no travel it falls back to the status.
		float progress = maxX > minX ? (sliderX - minX) / (maxX - minX) : (status ? 1 : 0);
		track.set(0, 0, getWidth(), h);
		paint.setColor(progress > 0.5f ? Color.rgb(0xff, 0x8a, 0x00) : Color.rgb(0xcc, 0xcc, 0xcc));
		canvas.drawRoundRect(track, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The radius is 2 px short of half the height, leaving a thin ring of track colour around
		// the circle.
		canvas.drawCircle(sliderX, h / 2, h / 2 - 2, paint);
	}
}
