/*
 * Receives Weibo SDK authorization callbacks and reports each outcome to the owning WeiboLogin
 * through notifyLogin: -1 on cancel, -2 on an exception or an unusable session, and 0 with an
 * AccountInfo built from the parsed token.
 */
package net.bravilix.welook.util.thirdpartyaccount;

import android.os.Bundle;

import com.witness.utils.Logger;

import net.bravilix.welook.data.manager.AccountInfo;

class WeiboAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
	@Override
	public void onCancel() {
		Logger.debug("WeiboLogin", "onCancel");
		owner.notifyLogin(-1, null);
	}
	@Override
	public void onComplete(Bundle values) {
		owner.token = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
		Logger.debug("WeiboLogin", "onComplete"+owner.token);
		// The owner's loggedIn flag lets only the first valid completion report success; a
		// repeated completion falls into the -2 branch.
		if(owner.token.isSessionValid() && !owner.loggedIn){
			owner.loggedIn = true;
			AccountInfo info = new AccountInfo();
			info.thirdToken = owner.token.getToken();
			info.thirdUid = owner.token.getUid();
			// verifyCode carries the token's expiry time as a decimal string.
			info.verifyCode = owner.token.getExpiresTime()+"";
			owner.notifyLogin(0, info);
		}else{
			owner.notifyLogin(-2, null);
		}
	}

	@Override
	public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
		owner.notifyLogin(-2, null);
	}
	
	final WeiboLogin owner;
	WeiboAuthListener(WeiboLogin login) {
		owner = login;
	}
}
