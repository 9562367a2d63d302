/*
 * Thin typed wrappers around the application's default SharedPreferences; every call resolves the
 * application context first. Reads return the given or built-in default when a key is missing, and
 * they log any exception instead of throwing it. Writes use commit, which blocks until the value
 * is saved; its result is ignored.
 */
package net.bravilix.welook.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.witness.utils.Logger;

/**
 * 系统setting 偏好工具类
 * 
 */
public class PreferenceHelper {

	public static int readInt(Context context, String key, int defaultValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// If getInt throws, for example because the key holds another type, the result is
		// Integer.MIN_VALUE + 1 (-2147483647), not defaultValue.
		int result = Integer.MIN_VALUE + 1;
		try {
			result = settings.getInt(key, defaultValue);
		} catch (Exception e) {
			Logger.error("PrefHelper", e);
		}
		return result;
	}

	public static long readLong(Context context, String key, long defaultValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Same failure value as readInt, widened to long, rather than defaultValue.
		long result = Integer.MIN_VALUE + 1;
		try {
			result = settings.getLong(key, defaultValue);
		} catch (Exception e) {
			Logger.error("PrefHelper", e);
		}
		return result;
	}

	public static void writeString(Context context, String key, String value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		settings.edit().putString(key, value).commit();
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		settings.edit().putBoolean(key, value).commit();
	}

	public static boolean readBoolean(Context context, String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Missing or unreadable keys read as false.
		boolean result = false;
		try {
			result = settings.getBoolean(key, false);
		} catch (Exception e) {
			Logger.error("PrefHelper", e);
		}
		return result;
	}

	public static String readString(Context context, String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// A missing key yields an empty string, which callers such as DeviceUtils test with
		// TextUtils.isEmpty.
		String result = "";
		try {
			result = settings.getString(key, "");
		} catch (Exception e) {
			Logger.error("PrefHelper", e);
		}
		return result;
	}

	public static void writeInt(Context context, String key, int value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		settings.edit().putInt(key, value).commit();
	}

	public static void writeLong(Context context, String key, long value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		settings.edit().putLong(key, value).commit();
	}

}
