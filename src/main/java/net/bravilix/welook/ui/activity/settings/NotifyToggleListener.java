/*
 * Turns a notification settings row into one large toggle: the constructor registers itself on the
 * row view, and each click inverts the row's SlideButton, calling setStatus with true as its
 * second argument.
 */
package net.bravilix.welook.ui.activity.settings;

import android.view.View;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.views.SlideButton;

class NotifyToggleListener implements View.OnClickListener {

	View toggleView;
	Settings_NotifyActivity activity;
	
	NotifyToggleListener(Settings_NotifyActivity activity, View view){
		this.activity = activity;
		this.toggleView = view;
		view.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// bindSwitch sets the status with false; this click path passes true.
		SlideButton s = (SlideButton)toggleView.findViewById(R.id.slip);
		s.setStatus(!s.getStatus(), true);
		
	}

}
