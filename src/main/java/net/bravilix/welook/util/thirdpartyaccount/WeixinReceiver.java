/*
 * For each broadcast it receives, creates a WeChat API handle without an app ID and registers this
 * app with WeChat through it.
 */
package net.bravilix.welook.util.thirdpartyaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// 后台注册微信支持。
public class WeixinReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}
}
