/*
 * Base holder that opens a named, app-private SharedPreferences file once at construction and
 * exposes it to subclasses.
 */
package net.bravilix.welook.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHolder {

	protected SharedPreferences preferences;
	private final String prefsName;

	public SharedPrefsHolder(Context context, String prefsName) {
		this.prefsName = prefsName;
		this.preferences = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
	}
}
