/*
 * Device helpers: a stable identifier cached in memory and in preferences, and a switch to
 * software rendering.
 */
package net.bravilix.welook.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import java.util.UUID;

import net.bravilix.welook.App;

/**
 * 设备相关的工具类
 * 
 */
public class DeviceUtils {

	/**
	 * Memory cache, checked before the device_id preference, which is checked before a new
	 * identifier is generated.
	 */
	public static String deviceId = null;

	public static String getDeviceId() {
		if (!TextUtils.isEmpty(deviceId))
			return deviceId;

		deviceId = PreferenceHelper.readString(App.getContext(), "device_id");
		if (!TextUtils.isEmpty(deviceId))
			return deviceId;

		// 使用DEVICE ID和ANDROID ID来生成UUID
		final Context ctx = App.getContext();
		final TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with an empty string turns a null value into the text "null", so hashCode
		// is never called on null.
		final String tmDevice = "" + tm.getDeviceId();
		final String tmSerial = "" + tm.getSimSerialNumber();
		final String androidId = ""
				+ Settings.Secure.getString(
						ctx.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The ANDROID_ID hash fills the high 64 bits; the device-id hash shifted left by 32 and
		// OR'd with the SIM serial hash fills the low 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		deviceId = deviceUuid.toString();

		PreferenceHelper.writeString(App.getContext(), "device_id", deviceId);
		return deviceId;
	}
	
	/**
	 * 关闭硬件加速
	 */
	public static void disableHardwareAcceleration(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
}
