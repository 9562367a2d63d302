package net.bravilix.welook.ui.views.contactlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with a letter index (FastScroller) drawn over its right edge. The index is hidden
 * while the list shows search results.
 */
public class IndexedListView extends ListView {
	protected FastScroller fastScroller;
	protected boolean alwaysShow;
	private boolean inSearchMode;

	public IndexedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the index; subclasses style it. */
	public void createScroller() {
		fastScroller = new FastScroller(getContext(), this);
		fastScroller.setAlwaysShow(alwaysShow);
		fastScroller.show();
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// The platform scroller stays off; this list draws its own index.
		if (!enabled) {
			fastScroller = null;
			return;
		}
		if (fastScroller == null) {
			createScroller();
			if (getAdapter() != null)
				fastScroller.setAdapter(getAdapter());
			if (getWidth() > 0)
				fastScroller.setSize(getWidth(), getHeight(), 0, 0);
		}
	}

	public FastScroller getScroller() {
		return fastScroller;
	}

	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (fastScroller != null)
			fastScroller.setAdapter(adapter);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (fastScroller != null && !inSearchMode)
			fastScroller.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (fastScroller != null && !inSearchMode && fastScroller.onTouchEvent(ev))
			return true;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fastScroller != null)
			fastScroller.setSize(w, h, oldw, oldh);
	}
}
