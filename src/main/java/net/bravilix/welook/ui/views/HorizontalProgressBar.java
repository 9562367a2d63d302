/*
 * Draws a flat progress bar: a background rectangle over the full view, then a filled rectangle
 * from the left edge whose width is progress percent of the view width. Both colors are read from
 * app resources when the view is constructed.
 */
package net.bravilix.welook.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.bravilix.welook.App;
import net.bravilix.welook.R;

public class HorizontalProgressBar extends View {
	final int progressColor = App.getInstance().getResources().getColor(R.color.download_progressbar);
	final int backgroundColor = App.getInstance().getResources().getColor(R.color.download_progressbar_background);
	private int progress = 0;
	Paint paint = new Paint();

	public HorizontalProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setColor(backgroundColor);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		
		// Multiplying before dividing keeps integer precision: progress 25 on a 400px view gives
		// 25*400/100 = 100px, whereas 25/100*400 would give 0.
		int w = progress * getWidth() / 100;
		
		paint.setColor(progressColor);
		canvas.drawRect(0, 0, w, getHeight(), paint);
	}
	
	public void setProgress(int progress) {
		// Redraws only when the value changes.
		boolean changed = this.progress != progress;
		this.progress = progress;
		if (changed)
			invalidate();
	}
}
