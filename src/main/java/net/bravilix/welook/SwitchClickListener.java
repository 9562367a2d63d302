/*
 * Makes a whole settings row act as a toggle. The constructor registers the listener as the row's
 * click handler, and each tap on the row flips the row's slide button to the opposite state.
 */
package net.bravilix.welook;

import android.view.View;

import net.bravilix.welook.ui.views.SlideButton;

class SwitchClickListener implements android.view.View.OnClickListener {
	final DebugConfig screen;
	View row;

	SwitchClickListener(DebugConfig screen, View row) {
		this.screen = screen;

		this.row = row;
		row.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SlideButton slip = (SlideButton)row.findViewById(R.id.slip);

		slip.setStatus(!slip.getStatus(), true);

	}

}
