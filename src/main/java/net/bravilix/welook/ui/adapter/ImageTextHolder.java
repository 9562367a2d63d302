/*
 * Plain field holder for a row with a cover image, title and divider.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder {
	ImageView cover;
	TextView title;
	View divider;
}
