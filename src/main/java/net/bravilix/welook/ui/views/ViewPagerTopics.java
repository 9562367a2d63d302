package net.bravilix.welook.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that first asks its TouchInterceptor whether to take a touch; null means "decide as usual". */
public class ViewPagerTopics extends ViewPager {
	private TouchInterceptor listener;

	public ViewPagerTopics(Context context) {
		super(context);
	}

	public ViewPagerTopics(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(TouchInterceptor listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (listener != null) {
			Boolean intercept = listener.onInterceptTouch(ev);
			if (intercept != null)
				return intercept;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
