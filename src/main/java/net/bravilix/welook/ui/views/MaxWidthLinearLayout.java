/*
 * LinearLayout that measures normally and then caps its own reported width at maxWidth, keeping
 * the measured height.
 */
package net.bravilix.welook.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.bravilix.welook.ResourceStyleables;

public class MaxWidthLinearLayout extends LinearLayout {

	/**
	 * MAX_VALUE means no cap, and the one-argument constructor keeps it. The attribute constructor
	 * reads styleable index 0.
	 */
	private int maxWidth = Integer.MAX_VALUE;
	
	public MaxWidthLinearLayout(Context context) {
		super(context);
	}

	public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceStyleables.MaxWidthLinearLayout);
		maxWidth = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
		a.recycle();
	}
	
	public int getmMaxWidth() {
		return maxWidth;
	}	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getMeasuredWidth() > maxWidth) {
			// Children were measured against the uncapped width; only this view's own width is
			// reduced.
			setMeasuredDimension(maxWidth, getMeasuredHeight());
		}
	}

	public void setmMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
}
