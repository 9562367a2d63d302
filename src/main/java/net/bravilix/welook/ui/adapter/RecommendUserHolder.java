/*
 * Caches the row views of a recommended-user item for reuse.
 */
package net.bravilix.welook.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RecommendUserHolder {
	TextView name;
	TextView signature;
	ImageView avatar;
	TextView followButton;
}
