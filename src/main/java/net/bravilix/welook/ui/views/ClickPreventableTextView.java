package net.bravilix.welook.ui.views;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Lets a caller cancel the next click, for example after a tap on a link span, without losing the
 * normal listener.
 */
public class ClickPreventableTextView extends TextView implements View.OnClickListener {

	private View.OnClickListener clickListener;
	private boolean isTouching;
	private boolean touching;
	
	public ClickPreventableTextView (Context context){
		super(context);
	}
	
	public ClickPreventableTextView (Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public ClickPreventableTextView (Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public boolean isTouching() {
		return touching;
	}

	/**
	 * Drops exactly one following click; the flag clears itself when that click arrives.
	 */
	public void preventNextClick() {
		isTouching = true;
	}

	/** True while a click is set to be dropped. */
	public boolean isSpanClickIgnored() {
		return isTouching;
	}
	
	@Override
	public void onClick(View v) {
		if (isTouching) {
			isTouching = false;
		} else {
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The movement method sees the event first, so link spans react; the text must be
		// Spannable whenever a movement method is set.
		if (getMovementMethod() != null)
			getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
		// True only while the base class handles this event, so a listener run during that call
		// can check isTouching().
		touching = true;
		boolean r = super.onTouchEvent(event);
		touching = false;
		return r;
	}
	
	/**
	 * Register a callback to be invoked when this view is clicked. If this view is not
	 * clickable, it becomes clickable.
	 *
	 * @param l The callback that will run
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.clickListener = l;
		// The view registers itself so every click passes through the filter in onClick.
		super.setOnClickListener(this);
	}
}
