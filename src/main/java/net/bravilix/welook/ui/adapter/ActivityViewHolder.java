/*
 * Only package-private fields with no methods or logic; code in the same package sets and reads
 * them directly.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Views of one row of ActivityListAdapter. */
class ActivityViewHolder {
	View root, statusView, disabledIndicator;
	ImageView backgroundView, statusImageView, iconView, typeView;
	TextView titleView, descView;
	long activityId;
}
