/*
 * Views of one cell in an ActivityTopicAdapter row, with tid holding the bound topic's id.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class TopicItemHolder {
	View root;
	ImageView cover;
	TextView title;
	TextView desc;
	View indicator;

	long tid;
}
