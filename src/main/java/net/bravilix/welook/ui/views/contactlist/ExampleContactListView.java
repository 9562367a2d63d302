/*
 * Index list view whose scroller is a FastScroller forced visible with white text. It then calls
 * release when alwaysShow is set and show otherwise.
 */
package net.bravilix.welook.ui.views.contactlist;

import android.content.Context;
import android.util.AttributeSet;

public class ExampleContactListView extends IndexedListView {

	public ExampleContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void createScroller() {
		fastScroller = new FastScroller(getContext(), this);
		fastScroller.setAlwaysShow(alwaysShow);
		fastScroller.setForceVisible(true);
		fastScroller.setTextColor(0xffffffff);
		if (alwaysShow) {
			fastScroller.release();
		} else {
			fastScroller.show();
		}
	}

}
