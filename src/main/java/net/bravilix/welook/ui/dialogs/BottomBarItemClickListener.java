package net.bravilix.welook.ui.dialogs;

import android.view.View;

/** The clicked row's id is the string id of its label. Returning true closes the bar. */
public interface BottomBarItemClickListener {
	boolean onItemClick(View view);
}
