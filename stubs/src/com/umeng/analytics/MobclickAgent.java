// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (not served). Analytics calls do
// nothing. updateOnlineConfig() fetches the online parameters from the stand-in backend the app
// points at (GET <ServerConfig.getHost()>umeng/config → {"params":{key:String}}) and keeps them in
// preferences; getConfigParams() answers from those, "" for a parameter that is unset.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

import java.util.Iterator;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject(UmengUpdateAgent.request("umeng/config", null)).getJSONObject("params");
                    SharedPreferences.Editor edit = prefs.edit().clear();
                    for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        edit.putString(key, params.getString(key));
                    }
                    edit.apply();
                } catch (Exception e) {
                    Log.w("MobclickAgent", "online config failed", e);
                }
            }
        }).start();
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString(key, "");
    }
}
