// Stand-in for the emoticon keyboard library's com.keyboard.view.EmoticonsEditText (not served):
// an EditText; emoticon sets would render codes as images, and the stand-in has none.
package com.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.List;

public class EmoticonsEditText extends EditText {
    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmoticonBeanList(List<?> sets) {
    }

    /** Size in pixels an emoticon would be drawn at. */
    public void setmItemSize(int size) {
    }
}
