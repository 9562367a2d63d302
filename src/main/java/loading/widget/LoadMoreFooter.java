/*
 * Paints a fixed-height loading footer. Each draw call fills the given rectangle with the
 * background color, then draws a spinner bitmap turned 5 degrees further than on the previous
 * call, and returns true. Size, label text, bitmap and colors are resolved once in the
 * constructor, and setBgColor swaps the fill color for later draws.
 */
package loading.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import net.bravilix.welook.App;
import net.bravilix.welook.R;

public class LoadMoreFooter implements FooterView {

	private int height;
	int textColor;
	String text;
	int gap;
	private float spinSpeed = 3.1415927f;
	private int spinStep = 6;
	private int rotation = 0;
	private Bitmap icon;
	private Paint paint = new Paint();

	int bgColor;

	public LoadMoreFooter(Context context) {

		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);
		// 12sp is converted to pixels for the current density and truncated to int before it is
		// applied.
		this.paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0f, context.getResources().getDisplayMetrics()));
		this.paint.setTextAlign(Paint.Align.CENTER);

		this.index = -1;
		// 41dp is converted and truncated, so at density 3.0 this is 123 px; getHeight reports
		// this value, and the spinner is centered vertically in a band of this height.
		this.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 41.0f, context.getResources().getDisplayMetrics());

		this.gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0f, context.getResources().getDisplayMetrics());
		this.text = App.getContext().getResources().getString(R.string.loading_more);
		this.icon = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.loading_spinner);
		this.bgColor = context.getResources().getColor(R.color.background_gray);
		this.textColor = context.getResources().getColor(R.color.text_gray);
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	@Override
	public void setBgColor(int color) {
		this.bgColor = color;
	}

	private int index;

	@Override
	public boolean draw(Canvas canvas, int left, int top, int right, int bottom) {

		int width = right - left;
		int height = this.height;

		int canvasHalfHeight = (bottom - top);

		// The save is undone by the restore before returning, so the clip and the translate below
		// never leak into the caller's canvas.
		canvas.save();
		canvas.clipRect(left, top, right, bottom);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		int textWidth = bounds.width();
		int textHeight = bounds.height();
		int total = (icon.getWidth() + textWidth + gap);

		// Offsets are measured from the canvas origin: a width of 1080 and a 60 px icon give
		// startx 510, and starty adds top to center the icon in the 41dp band.
		int startx = (width - icon.getWidth()) / 2;
		int starty = top + (this.height - icon.getHeight()) / 2;

		int tx = startx + icon.getWidth() + textWidth / 2 + gap;
		int ty = top + (this.height - textHeight) / 2 + textHeight;

		paint.setColor(bgColor);
		canvas.drawRect(left, top, right, bottom, paint);

		paint.setColor(this.textColor);

		Matrix matrix = new Matrix();
		// The angle grows 5 degrees per call and wraps at 360, so rotation 73 gives 365 % 360 = 5
		// degrees; the bitmap turns about its own center.
		matrix.postRotate((float) ((rotation * 5) % 360), icon.getWidth() / 2, icon.getHeight() / 2);
		canvas.translate(startx, starty);
		canvas.drawBitmap(icon, matrix, paint);
		rotation += 1;

		canvas.restore();
		return true;
	}

}
