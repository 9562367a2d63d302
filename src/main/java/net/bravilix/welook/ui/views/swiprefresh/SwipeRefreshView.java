/*
 * A SwipeRefreshLayout whose pull gesture depends on a descendant list with id ptr_list and an
 * overlay container with id other, both found on first use. An optional TouchInterceptListener can
 * override its touch interception.
 */
package net.bravilix.welook.ui.views.swiprefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import net.bravilix.welook.R;

public class SwipeRefreshView extends SwipeRefreshLayout {

	public SwipeRefreshView(Context context) {
		super(context);
	}

	public SwipeRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * While the overlay is empty, the list counts as scrollable upward when it is past row 0 or
	 * its first row sits above the top padding, e.g. top -12 with padding 0; the pull then scrolls
	 * the list. With an overlay shown this returns false, so refresh works from it.
	 */
	@Override
	public boolean canChildScrollUp() {
		if (listView == null) {
			listView = (ListView) findViewById(R.id.ptr_list);
			emptyContainer = (ViewGroup) findViewById(R.id.other);
		}
		if (emptyContainer.getChildCount() == 0) {
			return listView.getChildCount() > 0
					&& (listView.getFirstVisiblePosition() > 0 || listView
							.getChildAt(0).getTop() < listView.getPaddingTop());
		}
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(touchListener != null) {
			Boolean intercept = touchListener.intercept(ev);
			if(intercept != null) {
				return intercept;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	TouchInterceptListener touchListener;
	ListView listView;
	ViewGroup emptyContainer;
	
	public void setListener(TouchInterceptListener l) {
		this.touchListener = l;
	}

}
