/*
 * Field holder for a row made of header, content, footer and exactly two action view slots.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;

class DualItemHolder {
	View headerView;
	View contentView;
	View[] actionViews = new View[2];
	View footerView;
}
