/*
 * A picker wheel made of a ListView between two marker lines. While the user scrolls, each visible
 * row's text size and color are graded by its distance from the midpoint between the lines. When
 * scrolling goes idle, the row nearest that midpoint is reported to the WheelListener and nudged
 * onto it. Touching restores the active scroll listener, while centering swaps in a no-op one so
 * its own scroll does not re-trigger centering.
 */
package net.bravilix.welook.ui.views;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.witness.utils.Logger;

import net.bravilix.welook.R;

public class WheelView extends RelativeLayout {
	View topLine;
	View bottomLine;
	WheelListener wheelListener;
	Handler handler;
	ListView listView;
	private int color1 = 0xff000000;
	private int color2 = 0xffdddddd;
	private int selectedTextSize = 32;
	private int normalTextSize = 16;
	private int itemCount = 0;
	PointF touchPoint = new PointF();
	/**
	 * Set while a centering scroll runs, so idle-state changes are ignored until the next
	 * touch-down clears it.
	 */
	AtomicBoolean scrolling = new AtomicBoolean(false);

	OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (!scrolling.get()) {
				Logger.debug("WheelView", "onScrollStateChanged:" + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrollToCenter(100);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (wheelListener != null) {
				updateItemStyles();
			}

		}

	};

	/**
	 * No-op listener installed during centering, so the programmatic scroll fires neither
	 * restyling nor another centering.
	 */
	OnScrollListener idleScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * Blends color1 into color2 per channel as f goes from 0 to 1, always opaque. E.g. black to
	 * 0xffdddddd at f=0.5: 221*0.5=110.5 truncates to 110, giving 0xff6e6e6e.
	 */
	private int interpolateColor(float f) {
		int c = 0xff000000;
		float r1 = (color1 >> 16) & 0xff;
		float g1 = (color1 >> 8) & 0xff;
		float b1 = color1 & 0xff;

		float r2 = (color2 >> 16) & 0xff;
		float g2 = (color2 >> 8) & 0xff;
		float b2 = (color2) & 0xff;

		c = c | ((int) ((r1 + (r2 - r1) * f)) << 16);
		c = c | ((int) ((g1 + (g2 - g1) * f)) << 8);
		c = c | ((int) ((b1 + (b2 - b1) * f)));
		return c;
	}

	final void updateItemStyles() {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View v = listView.getChildAt(i);
			TextView text = (TextView) v.findViewById(R.id.text_content);
			float distance = Math.abs((v.getTop() + v.getHeight() / 2)
					- (topLine.getTop() + (bottomLine.getTop() - topLine
							.getTop()) / 2));
			float range = (bottomLine.getTop() - topLine.getTop()) / 2;
			// A row whose center lies within half its own height of the midpoint is the selected
			// one, so it gets full color and size.
			if (distance < v.getHeight() / 2) {
				text.setTextColor(color1);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
			} else {
				// Past half the line gap, distance is counted in row heights and clamped to
				// 0.5..1. With sizes 16 and 32 sp, text therefore shrinks from 24 sp to 16 sp and
				// fades toward color2.
				distance = Math.max((distance - range) / v.getHeight(), 0.5f);
				distance = Math.min(distance, 1f);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						(int) (normalTextSize + (selectedTextSize - normalTextSize)
								* (1f - distance)));
				text.setTextColor(interpolateColor(distance));
			}
		}
	}

	/**
	 * Walks the visible rows top to bottom and reports each one's position until it reaches the
	 * row near the midpoint, so the last report is the selected row. That row's center is then
	 * scrolled onto the midpoint over 10 ms. wheelListener must already be set, because it is
	 * called without a check.
	 */
	private void scrollToCenter(int duration) {
		itemCount = listView.getCount();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View v = listView.getChildAt(i);
			final TextView text = (TextView) v.findViewById(R.id.text_content);
			float vdis = (v.getTop() + v.getHeight() / 2);
			float cdis = (topLine.getTop() + (bottomLine.getTop() - topLine
					.getTop()) / 2);
			float distance = Math.abs(vdis - cdis);
			float range = (bottomLine.getTop() - topLine.getTop()) / 2;
			final int rank = listView.getFirstVisiblePosition() + i;
			wheelListener.onItemSelected(WheelView.this, rank % itemCount);
			listView.setOnScrollListener(idleScrollListener);
			if (distance < v.getHeight() / 2) {
				getScrollY();
				if (distance != 0) {
					// Blocks scrollListener from reacting to state changes until the next
					// touch-down.
					scrolling.set(true);
					int dis = (int) (vdis - cdis);
					AtomicInteger atomicLoc = new AtomicInteger(0);
					AtomicInteger atomicIncr = new AtomicInteger(dis / 10);
					if (Math.abs(atomicIncr.get()) < 1) {
						atomicIncr.set(atomicIncr.get() > 0 ? 1 : -1);
					}
					// Scrolling by dis moves a row sitting dis pixels below the midpoint up onto
					// it; a negative dis moves the row down.
					listView.smoothScrollBy(dis, 10);
				}
				break;
			} else {
				continue;
			}
		}
	}

	/**
	 * Creates the handler, inflates the wheel layout into this view and looks up the list and
	 * marker lines before any scrolling can happen.
	 */
	public void init(Context context) {
		handler = new Handler();
		inflate(context, R.layout.whell_view, this);
		listView = (ListView) findViewById(R.id.list);
		topLine = findViewById(R.id.line_top);
		bottomLine = findViewById(R.id.line_bottom);
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A new touch stops any running animation and lets the next idle state trigger
				// centering again.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					listView.clearAnimation();
					scrolling.set(false);
				}
				listView.setOnScrollListener(scrollListener);
				return false;
			}
		});
	}

	public int getColor1() {
		return color1;
	}

	public int getColor2() {
		return color2;
	}

	public ListView getLv() {
		return listView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	public void setColor1(int color1) {
		this.color1 = color1;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public void setOnWheelListener(WheelListener wheelListener) {
		this.wheelListener = wheelListener;
	}

}
