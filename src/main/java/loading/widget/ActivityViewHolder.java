package loading.widget;

import android.content.Context;
import android.graphics.Canvas;

/** The pull-to-refresh header that ZrcListView draws above its items. */
public interface ActivityViewHolder {
    int getState();

    void setState(int state, String message);

    void setBackgroundColor(int color);

    void showStateToast(Context context, int state);

    /** Draws the header in the given bounds; true while it is still animating. */
    boolean draw(Canvas canvas, int left, int top, int right, int bottom);

    /** The pull distance that starts a refresh. */
    int getThreshold();
}
