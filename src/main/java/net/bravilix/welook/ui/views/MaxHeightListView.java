/*
 * ListView whose height is capped at 70% of the screen height.
 */
package net.bravilix.welook.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

public class MaxHeightListView extends ListView {

	public MaxHeightListView(Context context) {
		super(context);
	}
	
	public MaxHeightListView(Context context, AttributeSet attr){
		super(context, attr);
	}
	
	public MaxHeightListView(Context context, AttributeSet attr, int defStyle){
		super(context, attr, defStyle);
	}
	
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	// Replaces whatever height spec the parent passes, even EXACTLY: a 1920px-tall screen
    	// allows at most 1344px.
    	heightMeasureSpec = MeasureSpec.makeMeasureSpec(metrics.heightPixels * 70 / 100, MeasureSpec.AT_MOST);
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	

}
