/*
 * Holds one flag that is false until load copies the saved "ssct" preference into it.
 */
package net.bravilix.welook.config;

import android.content.Context;

import net.bravilix.welook.util.PreferenceHelper;

public class SscSettings {

	public boolean enabled = false;

	public void load(Context context) {
		enabled = PreferenceHelper.readBoolean(context, "ssct");
	}
}
