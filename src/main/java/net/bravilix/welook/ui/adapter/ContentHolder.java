/*
 * Plain field holder for a row with title, description, time and count views.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.TextView;

class ContentHolder {

	View root;
	TextView title;
	TextView desc;
	TextView time;
	TextView countText;
}
