/*
 * Caches a banner row's inflated view and BannerController, stored as the view's tag by
 * TopicListAdapter.getBannerView.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;

class BannerHolder {

	View view;
	BannerController banner;
	final TopicListAdapter owner;

	BannerHolder(TopicListAdapter owner) {
		this.owner = owner;
	}

}
