// Stand-in for the emoticon keyboard library's com.keyboard.view.ResizeLayout (not served): a
// layout that reports the soft keyboard opening or closing as its height shrinks or grows.
package com.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
    private OnResizeListener listener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener l) {
        listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || h == oldh) return;
        if (h < oldh) listener.OnSoftPop(oldh - h);
        else listener.OnSoftClose(h - oldh);
        listener.OnSoftChanegHeight(h);
    }

    public interface OnResizeListener {
        void OnSoftPop(int keyboardHeight);

        void OnSoftClose(int keyboardHeight);

        void OnSoftChanegHeight(int showHeight);
    }
}
