package loading.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * List with a canvas-drawn refresh header and load-more footer. Refresh mode 0 shows neither,
 * the list then behaves as a plain ListView.
 */
public class ZrcListView extends ListView {
    private int refreshMode;

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshMode(int mode) {
        refreshMode = mode;
    }

    /** Item clicks on a ZrcListView. */
    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }
}
