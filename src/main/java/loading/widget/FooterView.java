package loading.widget;

import android.graphics.Canvas;

/** The load-more footer that ZrcListView draws below its items. */
public interface FooterView {
    int getHeight();

    void setBgColor(int color);

    /** Draws the footer in the given bounds; true while it is still animating. */
    boolean draw(Canvas canvas, int left, int top, int right, int bottom);
}
