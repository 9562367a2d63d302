/*
 * Paints a pull-to-refresh header whose content is chosen by an integer state set through
 * setState. In state 1 it spins the arrow bitmap over the spinner bitmap, and in states 2 and 3
 * both bitmaps sit still. In states 4 and 5 the spinner shows through a centered window that
 * widens as the header is pulled toward the threshold height, with the arrow drawn on top. draw
 * returns true only in state 1, and showStateToast reacts only to state 3, using the message
 * stored by the last setState.
 */
package loading.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.Toast;

import net.bravilix.welook.App;
import net.bravilix.welook.R;

public class RefreshHeader implements ActivityViewHolder {

	private float gap = 0.0f;
	private float maxGap = 0.0f;

	private int state = 0;
	Bitmap topBitmap;
	Bitmap bottomBitmap;
	int backgroundColor;
	
	private int spinStep = 6;
	private int rotation = 0;
	private String message;
	private float textBaseline;
	private Paint paint = new Paint();

	private boolean clipEnabled = true;

	private int threshold = 0;
	private int loadingOffset;
	private int pullOffset;
	private int separatorHeight = 0;

	private Bitmap arrowBitmap;
	private Bitmap spinnerBitmap;
	private float pi = 3.1415927f;

	public RefreshHeader(Context context) {

		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20.0f, context.getResources().getDisplayMetrics()));
		this.paint.setTextAlign(Paint.Align.CENTER);
		// Negating half the sum of the font's top and bottom metrics gives the offset that, added
		// to a vertical center, yields a baseline centering the text on that line.
		this.textBaseline = -(this.paint.getFontMetrics().top + this.paint.getFontMetrics().bottom) / 2.0f;

		this.threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, context.getResources().getDisplayMetrics());
		this.separatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, context.getResources().getDisplayMetrics());

		this.gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, context.getResources().getDisplayMetrics());
		this.maxGap = 3.5f * this.gap;
		this.arrowBitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.refresh_arrow);
		this.spinnerBitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.loading_spinner);

		// topBitmap and bottomBitmap start as the arrow and the spinner; the pull branch of draw
		// uses them only once the pulled height exceeds the threshold.
		this.topBitmap = this.arrowBitmap;
		this.bottomBitmap = this.spinnerBitmap;

		this.backgroundColor = context.getResources().getColor(R.color.background_gray);
	}

	@Override
	public int getState() {
		return this.state;
	}

	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	@Override
	public void setState(int state, String message) {
		if (this.state != state) {
			// A change of state restarts the spin at 0 degrees, while repeating the same state
			// only replaces the message.
			this.rotation = 0;
		}
		this.state = state;
		this.message = message;
	}

	@Override
	public void showStateToast(Context context, int state) {
		switch (state) {
		case 0:
		case 1:
			break;
		case 2:
			break;
		case 3:
			// Only state 3 shows a toast, and a null message falls back to a fixed text.
			Toast.makeText(context, message != null ? message : "加载失败", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			break;

		default:
			break;
		}
	}

	@Override
	public boolean draw(Canvas canvas, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = this.threshold;

		int canvasTop = top;

		canvas.save();
		if (this.clipEnabled) {
			// The clip starts at y = 0 rather than at top, so it limits the horizontal range and
			// the lower edge.
			canvas.clipRect(left, 0, right, bottom);
		}

		paint.setColor(backgroundColor);
		canvas.drawRect(left, top, right, bottom, paint);

		boolean needSync = false;
		switch (this.state) {
		case 0:

			break;
		case 1:
			needSync = true;

			Bitmap rotateBitmap = this.topBitmap;
			Bitmap originBitmap = this.bottomBitmap;

			// Both bitmaps are centered on the same point, measured from the canvas origin using
			// the rectangle's height. The spinner goes first so that the rotating arrow covers it.
			int y = (bottom - top - originBitmap.getHeight()) / 2;
			int x = (width - originBitmap.getWidth()) / 2;

			canvas.drawBitmap(originBitmap, x, y, paint);

			y = (bottom - top - rotateBitmap.getHeight()) / 2;
			x = (width - rotateBitmap.getWidth()) / 2;

			Matrix matrix = new Matrix();
			// setRotate replaces any earlier matrix content. The angle advances 5 degrees per
			// frame, because rotation counts the frames drawn since the last state change.
			matrix.setRotate((float) ((rotation * 5) % 360),
					rotateBitmap.getWidth() / 2, rotateBitmap.getHeight() / 2);

			canvas.save();
			canvas.translate(x, y);
			canvas.drawBitmap(rotateBitmap, matrix, paint);
			canvas.restore();

			rotation += 1;
			break;
		// State 2 falls through to state 3, so both states draw the two bitmaps without motion,
		// arrow over spinner.
		case 2:

		case 3:

			y = (bottom - top - this.spinnerBitmap.getHeight()) / 2;
			x = (width - this.spinnerBitmap.getWidth()) / 2;

			canvas.drawBitmap(this.spinnerBitmap, x, y, paint);

			y = (bottom - top - this.arrowBitmap.getHeight()) / 2;
			x = (width - this.arrowBitmap.getWidth()) / 2;

			canvas.drawBitmap(this.arrowBitmap, x, y, paint);
			break;

		case 4:
		case 5:

			if (bottom - top < 10) {
				break;
			}

			// While the band is no taller than the arrow plus the separator, only the arrow is
			// drawn. Two background strips, each half the separator height, then cover its top and
			// bottom edges.
			if (bottom - top <= this.arrowBitmap.getHeight()
					+ this.separatorHeight) {
				int y2 = (bottom - top - this.arrowBitmap.getHeight()) / 2;
				int x2 = (width - this.arrowBitmap.getWidth()) / 2;

				canvas.drawBitmap(this.arrowBitmap, x2, y2, paint);

				paint.setColor(backgroundColor);

				canvas.drawRect(left, top, right,
						top + this.separatorHeight / 2, paint);
				canvas.drawRect(left, bottom - this.separatorHeight / 2, right,
						bottom, paint);
				break;
			}
			if (bottom - top < this.arrowBitmap.getHeight()
					+ this.separatorHeight) {
				break;
			}

			int w = this.spinnerBitmap.getWidth() / 2;
			Bitmap tb = bottom - canvasTop <= this.threshold ? this.arrowBitmap
					: this.topBitmap;
			Bitmap bb = bottom - canvasTop <= this.threshold ? this.spinnerBitmap
					: this.bottomBitmap;

			int segmentHeight = tb.getHeight() + this.separatorHeight;
			// h is the half-width of the spinner window. It grows linearly from 0, when the height
			// equals segmentHeight, to w at the threshold. Example: a spinner 60 px wide (w 30),
			// threshold 150, arrow 60 and separator 30 give segmentHeight 90, and a height of 120
			// gives h = 30 * 30 / 60 = 15.
			int h = (bottom - canvasTop - segmentHeight)
					* (w - 0 - 0) / (this.threshold - segmentHeight);

			y = (bottom - canvasTop - bb.getHeight()) / 2;
			x = (width - bb.getWidth()) / 2;

			canvas.drawBitmap(bb, x, y, paint);

			paint.setColor(backgroundColor);

			// These two rectangles paint background over everything left of center minus h and
			// right of center plus h, so the spinner shows only through a window 2h wide.
			canvas.drawRect(left, canvasTop, left + width / 2 - h, bottom,
					paint);
			canvas.drawRect(left + width / 2 + h, canvasTop, right, bottom,
					paint);

			y = (bottom - canvasTop - tb.getHeight()) / 2;
			canvas.drawBitmap(tb, (width - tb.getWidth()) / 2, y, paint);

			break;
		default:
			break;
		}

		canvas.restore();
		// This is true only in state 1, the one state whose frames change from call to call.
		return needSync;
	}

	@Override
	public int getThreshold() {
		return threshold;
	}

	public void setPullOffset(int pullOffset) {
		this.pullOffset = pullOffset;
	}

	public void setLoadingOffset(int loadingOffset) {
		this.loadingOffset = loadingOffset;
	}

}
