/*
 * Holds an item view, its owning LoggedInUserCenterView and a position that starts at -1 until one
 * is assigned.
 */
package net.bravilix.welook.ui.usercenter;

import android.view.View;

class ItemViewHolder {
	final LoggedInUserCenterView owner;
	View itemView;
	int position;

	ItemViewHolder(LoggedInUserCenterView owner) {
		this.owner = owner;
		position = -1;
	}
}
