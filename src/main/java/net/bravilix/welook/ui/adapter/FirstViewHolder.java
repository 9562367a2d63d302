/*
 * Holds a first comment row's text, avatar, name, time and divider views, found once by
 * MyCommentAdapter and reused when recycled.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FirstViewHolder{

    final MyCommentAdapter adapter;

    FirstViewHolder(MyCommentAdapter adapter) {
        this.adapter = adapter;
    }

    View itemView;
    TextView comment;
    ImageView avatar;
    TextView name;
    TextView time;
    View divider;
}
