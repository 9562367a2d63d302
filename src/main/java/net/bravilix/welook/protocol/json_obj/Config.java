/*
 * Holds client limits, cache sizes and timeouts with built-in defaults, saved as JSON under the
 * preference key "global_config". read loads it or falls back to the defaults, and write stores it
 * back. parseAdminIDList turns admin_id_list into a map handed to AppSession.
 */
package net.bravilix.welook.protocol.json_obj;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import net.bravilix.welook.App;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.util.PreferenceHelper;
import net.bravilix.welook.util.StringHelper;

public class Config {
	public int topic_title_max_size = 300;
	public int topic_title_min_size = 2;
	public int topic_content_max_size = 300;
	public int reply_content_max_size = 150;
	public int pic_max_count = 9;
	public int append_topic_max_count = 10;
	public int append_topic_max_time = 24;
	public int user_location_report_interval = 8;
	public int cache_section_count = 50;
	public int cache_topic_lite_count = 1000;
	public int cache_topic_count = 100;
	public int cache_section_timeout = 60;
	public int cache_topic_lite_timeout = 200;
	public int cache_topic_timeout = 60;
	public int network_timeout = 20;
	public int my_topic_list_timeout = 3 * 60;
	public String admin_id_list;
	public String getIPUrl = "http://1111.ip138.com/ic.asp";
	
	/**
	 * Returns a fresh default Config when nothing is stored or when StringHelper.fromJson gives
	 * null.
	 */
	public static Config read() {
		Context ctx = App.getContext();
		String jsonText = PreferenceHelper.readString(ctx, "global_config");

		if (!TextUtils.isEmpty(jsonText)) {
			Config cfg = (Config) StringHelper.fromJson(jsonText, Config.class);
			if (cfg != null)
				return cfg;
		}

		return new Config();
	}
	
	public void parseAdminIDList() {
		String list = this.admin_id_list;
		if(!TextUtils.isEmpty(list)) {
			// pairs of "adminId:permissionBits" separated by ':'
			String[] groups = TextUtils.split(list, ":");
			// Needs at least two tokens; "5" alone yields nothing and leaves AppSession untouched.
			if(groups != null && groups.length > 1) {
				HashMap<Integer, Integer> map = new HashMap<Integer, Integer>(groups.length);
				try {
					// Steps two tokens at a time, so "12:5:40:1" gives {12=5, 40=1}. An odd last
					// token is ignored.
					for(int i=0; i<groups.length-1; i+=2) {
						int id = Integer.valueOf(groups[i]).intValue();
						int permissions = Integer.valueOf(groups[i+1]).intValue();
						map.put(id, permissions);
					}
				} catch(Exception e) {
					
				}
	    		// A non-numeric token ends the loop early, but the pairs read before it are still
	    		// set.
	    		AppSession.instance().setPermissions(map);
			}
		}
	}
	
	public void write() {
		Context ctx = App.getContext();
		String jsonText = StringHelper.toJson(this);

		// An empty JSON result leaves the stored value as it was.
		if (!TextUtils.isEmpty(jsonText)) {
			PreferenceHelper.writeString(ctx, "global_config", jsonText);
		}
	}
}
