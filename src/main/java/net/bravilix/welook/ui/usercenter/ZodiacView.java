/*
 * Fills the big-image card with the user's zodiac sign name, a fixed zodiac caption and the sign's
 * image.
 */
package net.bravilix.welook.ui.usercenter;

import android.content.Context;

import net.bravilix.welook.R;

public class ZodiacView extends UserCenterBigImageView {
	public ZodiacView(Context context) {
		super(context);
	}
	
	@Override
	public void refresh() {
		title.setText(userInfo.getZodiacName());
		desc.setText(R.string.zodiac);
		image.setImageResource(userInfo.getZodiacImage());
	}
}
