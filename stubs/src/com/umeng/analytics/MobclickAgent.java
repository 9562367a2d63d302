// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (not served). Analytics calls do
// nothing; no online configuration is fetched, so every config parameter is unset ("").
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
