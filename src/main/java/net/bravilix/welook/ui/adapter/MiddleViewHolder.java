/*
 * Holds a middle comment row's text and time views, found once by MyCommentAdapter and reused.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.TextView;

class MiddleViewHolder{

    final MyCommentAdapter adapter;

    MiddleViewHolder(MyCommentAdapter adapter) {
        this.adapter = adapter;
    }

    View itemView;
    TextView comment;
    TextView time;
}
