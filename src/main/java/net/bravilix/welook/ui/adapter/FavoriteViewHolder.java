/*
 * Cached child views of one FavoritesAdapter row, stored as that row's view tag.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FavoriteViewHolder {
	ImageView cover;
	TextView title;
	TextView time;
	View content;
	ImageView deleteButton;
}
