/*
 * Plain holder for one advert row's id and views: root, container, overlay, title, text and four
 * image slots.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AdvertHolder {
	long advertId;

	View root;
	View container;
	View overlay;
	TextView titleView;
	TextView textView;

	ImageView image1;
	ImageView image2;
	ImageView image3;
	ImageView image4;
}
