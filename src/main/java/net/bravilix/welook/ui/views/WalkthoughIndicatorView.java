/*
 * Draws count evenly spaced dots, centred both ways, and marks the one at selectedIndex. Each
 * setter invalidates so the row redraws. The public bitmaps replace the circles when set, and
 * selectedDot's width also sets the spacing.
 */
package net.bravilix.welook.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots, centred; the selected page uses selectedDot. Without bitmaps the dots are
 * drawn as circles.
 */
public class WalkthoughIndicatorView extends View {
	public Bitmap selectedDot, unselectedDot;
	private int count, selectedIndex;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WalkthoughIndicatorView(Context context) {
		super(context);
	}

	public WalkthoughIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count <= 0)
			return;
		float density = getResources().getDisplayMetrics().density;
		// The dot width, also used as the gap, is selectedDot's width when that bitmap exists and
		// 8 dp otherwise. unselectedDot's width is never consulted.
		float dot = selectedDot != null ? selectedDot.getWidth() : 8 * density;
		float gap = dot;
		// This is the first dot's left edge. With width 300, count 4 and dot 16, the row is 4*16 +
		// 3*16 = 112 wide, so x starts at 94.
		float x = (getWidth() - count * dot - (count - 1) * gap) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++, x += dot + gap) {
			// An index outside 0..count-1 leaves every dot unselected.
			Bitmap b = i == selectedIndex ? selectedDot : unselectedDot;
			if (b != null) {
				canvas.drawBitmap(b, x, cy - b.getHeight() / 2f, null);
			} else {
				paint.setColor(i == selectedIndex ? Color.WHITE : Color.GRAY);
				canvas.drawCircle(x + dot / 2, cy, dot / 2, paint);
			}
		}
	}
}
