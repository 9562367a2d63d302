/*
 * Caches a row's label and indicator views, stored by MenuAdapter as the row's tag.
 */
package net.bravilix.welook.ui.dialogs;

import android.widget.ImageView;
import android.widget.TextView;

class MenuItemHolder {
	
	final PopupMenuDialog owner;
	
	MenuItemHolder(PopupMenuDialog owner){
		this.owner = owner;
	}
	
	TextView label;
	ImageView indicator;
}
