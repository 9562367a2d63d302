/*
 * Holds the views of one comment row and the MyCommentAdapter fixed at construction.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {

	View container;
	ImageView avatar;
	TextView title, subtitle;

	final MyCommentAdapter adapter;

	ItemHolder(MyCommentAdapter adapter) {
		this.adapter = adapter;
	}

}
