/*
 * Draws a letter index bar along the right edge of a ListView. While the user drags along it, the
 * scroller selects the list position of the touched section and shows that letter in a large
 * centred bubble. The owning view must pass size changes to setSize before any drawing or touch
 * handling, since both read indexBounds, and must call draw and onTouchEvent itself. Visibility is
 * a four-state machine whose alpha fades are stepped by FastScrollHandler messages: show starts a
 * fade-in, and release or lifting the finger starts the delayed exit.
 */
package net.bravilix.welook.ui.views.contactlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Draws a section index bar over a ListView and jumps to the touched section.
 */
public class FastScroller {
	
	private int width;
	
	private int height;
	
	private RectF indexBounds;
	
	private float density;
	
	private float scaledDensity;
	
	private float indexWidth;
	
	private float padding;
	
	private float bubblePadding;
	
	/**
	 * Coordinates of the last ACTION_DOWN, or -1 before any touch.
	 */
	private float downX = -1;
	
	private float downY = -1;
	
	boolean alwaysShow = false;
	
	private Paint bgPaint = new Paint();
	
	private Paint textPaint = new Paint();

	private boolean forceVisible = false;
	
	private int bgColor = Color.BLACK;
	
	private int textColor = Color.WHITE;
	
	/**
	 * Read and advanced by FastScrollHandler together with alpha, the fade level from 0 to 1 that
	 * scales every draw.
	 */
	int state = STATE_HIDDEN;
	
	float alpha;
	
	/**
	 * Section under the finger while dragging; -1 means no drag and hides the preview bubble.
	 */
	private int currentSection = -1;
	
	private boolean dragging = false;
	
	ListView listView = null;
	
	private SectionIndexer sectionIndexer = null;
	
	/**
	 * A label's index is the section number passed to getPositionForSection.
	 */
	private String[] sections = null;
	
	private Handler handler = new FastScrollHandler(this);

	final static int STATE_HIDDEN = 0;
	final static int STATE_SHOWING = 1;
	final static int STATE_VISIBLE = 2;
	final static int STATE_EXITING = 3;

	/**
	 * Wait in ms between entering EXITING and the first fade-out tick.
	 */
	private final static int SCROLLBAR_FADE_DURATION = 3000;

	public FastScroller(Context context, ListView listView) {
		
		this.density = context.getResources().getDisplayMetrics().density;
		this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		
		this.listView = listView;
		this.setAdapter(listView.getAdapter());

		// Sizes are in dp converted to pixels; text uses scaledDensity so it follows the user's
		// font scale.
		indexWidth = 20 * density;
		padding = 10 * density;
		bubblePadding = 5 * density;
		
		bgPaint.setAntiAlias(true);

		textPaint.setAntiAlias(true);
		textPaint.setTextSize(12 * scaledDensity);
		
	}
	
	/**
	 * Splits the bar, minus padding at both ends, into equal slots and clamps touches outside
	 * them. Example: top 10, height 500, padding 10 and 26 sections give slots of 480/26 ≈ 18.46
	 * px, so y = 100 maps to (100 - 20) / 18.46 ≈ 4.3, which is section 4.
	 */
	private int sectionAt(float cursor) {
		if (sections == null || sections.length == 0) return 0;
		if (cursor < indexBounds.top + padding) {
			return 0;
		} else if (cursor >= indexBounds.top + indexBounds.height() - padding) {
			return sections.length - 1;
		} else {
			float delta = indexBounds.height() - 2 * padding;
			float sectionHeight = delta / sections.length;
			return (int) ((cursor - indexBounds.top - padding) / sectionHeight);
		}
	}


	/**
	 * Keeps at most one pending tick: an earlier message 0 is dropped before the new one is posted
	 * delay ms from now.
	 */
	void scheduleHide(long delay) {

		handler.removeMessages(0);

		handler.sendEmptyMessageAtTime(0,
				SystemClock.uptimeMillis() + delay);
	}

	private boolean isInsideBar(float x, float y) {
		return x >= indexBounds.left
				&& y >= indexBounds.top
				&& y <= indexBounds.top + indexBounds.height();
	}

	/**
	 * Values outside the four states are ignored. SHOWING resets alpha to 0 and ticks at once, and
	 * EXITING resets alpha to 1 and waits SCROLLBAR_FADE_DURATION. HIDDEN and VISIBLE cancel
	 * pending ticks, so a fade in progress stops at its current alpha.
	 */
	void setState(int state) {
		if (state < STATE_HIDDEN )
			return;
		if (state > STATE_EXITING)
			return;
		this.state = state;

		switch (this.state) {
		case STATE_HIDDEN:
			handler.removeMessages(0);
			break;
		case STATE_SHOWING:
			alpha = 0;
			scheduleHide(0);
			break;
		case STATE_VISIBLE:
			handler.removeMessages(0);
			break;
		case STATE_EXITING:
			alpha = 1;
			scheduleHide(SCROLLBAR_FADE_DURATION);
			break;
		}
	}
	
	/**
	 * From EXITING this restarts the exit: alpha jumps back to 1 and the 3000 ms wait begins
	 * again. SHOWING and VISIBLE stay as they are.
	 */
	public void show() {
		if (state == STATE_HIDDEN) {
			setState(STATE_SHOWING);
		} else if (state == STATE_EXITING) {
			setState(STATE_EXITING);
		}
	}
	
	public void setTextColor(int color) {
		this.textColor = color;
	}
	
	/**
	 * The bar is indexWidth wide, inset by padding from the right, top and bottom edges.
	 */
	public void setSize(int w, int h, int oldw, int oldh) {
		
		width = w;
		height = h;
		indexBounds = new RectF(width - padding - indexWidth, padding,
				width - padding, height - padding);
	}
	
	public void drawBackground(Canvas canvas) {
		
		bgPaint.setColor(bgColor);
		// The background is at most 64 of 255 opaque, scaled by the fade level.
		bgPaint.setAlpha((int) (64 * alpha));

		canvas.drawRoundRect(indexBounds, 5 * density, 5 * density, bgPaint);
	}

	public void setAdapter(Adapter adapter) {
		
		// The cast requires getSections to return a String[]. Any other adapter leaves the
		// previous indexer and sections in place.
		if (adapter instanceof SectionIndexer) {
			sectionIndexer = (SectionIndexer) adapter;
			sections = (String[]) sectionIndexer.getSections();

		} else if (adapter instanceof ContactListAdapter) {
			sectionIndexer = ((ContactListAdapter) adapter).getIndexer();
			sections = (String[]) sectionIndexer.getSections();
		}
	}
	
	public void setAlwaysShow(boolean value) {
		this.alwaysShow = value;
	}
	
	/**
	 * A down starts a drag only when the bar is not hidden and the touch lands on it; returning
	 * true then and on later moves claims the gesture. Dragging needs an indexer from setAdapter.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			downX = event.getX();
			downY = event.getY();

	        if (state != STATE_HIDDEN && isInsideBar(event.getX(), event.getY())) {
	        	
	        	setState(STATE_VISIBLE);
	        	
		        dragging = true;
		        
		        currentSection = sectionAt(event.getY());
		        listView.setSelection(sectionIndexer.getPositionForSection(currentSection));
		        
		        return true;
	        }
			return false;
			
			
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				currentSection = -1;
			}
			
			// With alwaysShow, lifting the finger starts the delayed fade-out.
			if (alwaysShow && state == STATE_VISIBLE) {
				setState(STATE_EXITING);
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// A move outside the bar keeps the drag and the current section but selects
				// nothing new.
				if (isInsideBar(event.getX(), event.getY())) {
					currentSection = sectionAt(event.getY());
			        listView.setSelection(sectionIndexer.getPositionForSection(currentSection));
				}
		        return true;
			}
			break;
		}
		return false;
	}
	
	public void release() {
		if (state == STATE_VISIBLE) {
			setState(STATE_EXITING);
		}
	}

	public void drawLetters(Canvas canvas) {
		
		textPaint.setColor(textColor);
		textPaint.setAlpha((int) (255 * alpha));
		
		
		// Each section gets an equal slot of step pixels, and spaceTaken centres the text's line
		// height in it. Example: 480 px and 24 sections give 20 px slots, and a 14 px line height
		// leaves 3 px above the text.
		final float delta = indexBounds.height() - 2 * padding;
		final float step = delta / sections.length;
		final float spaceTaken = (step - (textPaint.descent() - textPaint.ascent())) / 2;
		
		for (int i = 0; i < sections.length; i++) {

			// Centres each label within the bar's width.
			float displacementX = (indexWidth - textPaint.measureText(sections[i])) / 2;
			
			canvas.drawText(sections[i], displacementX + indexBounds.left,
					indexBounds.top + padding + i * step + spaceTaken - textPaint.ascent(),
					textPaint);
		}
	}
	
	public void setForceVisible(boolean forceVisible) {
		this.forceVisible = forceVisible;
	}
	
	public float getTouchDownX() {
		return downX;
	}

	/**
	 * The bubble is a square centred in the view, with sides equal to the text's line height plus
	 * bubblePadding on each side. The letter is drawn 1 px left of and 1 px below that position.
	 */
	public void drawPreview(Canvas canvas) {
		
		if (currentSection >= 0) {
			
			Paint shadowPaint = new Paint();
			shadowPaint.setColor(Color.BLACK);
			shadowPaint.setAlpha(96);
			shadowPaint.setAntiAlias(true);
			shadowPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
			
			Paint previewPaint = new Paint();
			previewPaint.setColor(Color.WHITE);
			previewPaint.setAntiAlias(true);
			previewPaint.setTextSize(50 * scaledDensity);
			
			float previewTextWidth = previewPaint.measureText(sections[currentSection]);
			float previewSize = 2 * bubblePadding + previewPaint.descent()
					- previewPaint.ascent();
			
			RectF previewRect = new RectF((width - previewSize) / 2,
					(height - previewSize) / 2, (width - previewSize) / 2
							+ previewSize, (height - previewSize) / 2
							+ previewSize);
			
			canvas.drawRoundRect(previewRect, 5 * density, 5 * density, shadowPaint);
		
			canvas.drawText(sections[currentSection],
					(previewSize - previewTextWidth) / 2 + previewRect.left - 1,
					previewRect.top + bubblePadding - previewPaint.ascent() + 1,
					previewPaint);
		}
	}
	
	/**
	 * Draws nothing while hidden. The background appears only with forceVisible, and the letters
	 * and preview need at least one section.
	 */
	public void draw(Canvas canvas) {

		if (state != STATE_HIDDEN) {
			if (forceVisible) {
				drawBackground(canvas);
			}

			if (sections != null && sections.length > 0) {
				drawPreview(canvas);
				drawLetters(canvas);
			}
		}
	}
}
