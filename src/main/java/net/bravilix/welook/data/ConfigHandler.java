package net.bravilix.welook.data;

import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.bean.ConfigResponse;
import net.bravilix.welook.protocol.json_obj.Config;

/**
 * Stores the server config (prefs "global_config"), its admin list, and hands it to AppSession.
 */
public class ConfigHandler implements ResponseCallback {

	@Override
	public void onResult(int resultCode, Object context, Object netResult) {
		if (resultCode == 0 && netResult instanceof ConfigResponse
				&& ((ConfigResponse) netResult).getResult() == 100) {
			Config c = ((ConfigResponse) netResult).getConfigs();
			if (c != null) {
				c.write();
				c.parseAdminIDList();
				AppSession.instance().setConfig(c);
			}
		}
	}
}
