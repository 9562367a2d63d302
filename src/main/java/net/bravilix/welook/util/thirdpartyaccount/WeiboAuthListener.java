package net.bravilix.welook.util.thirdpartyaccount;

import android.os.Bundle;

import com.witness.utils.Logger;

import net.bravilix.welook.data.manager.AccountInfo;

/**
 * Reports to the owner: -1 on cancel, 0 with AccountInfo on success, -2 on any failure.
 */
class WeiboAuthListener implements com.sina.weibo.sdk.a.c {
	@Override
	public void a() {
		Logger.debug("WeiboLogin", "onCancel");
		owner.notifyLogin(-1, null);
	}
	@Override
	public void a(Bundle values) {
		// The token is kept even when the check below fails.
		owner.token = com.sina.weibo.sdk.a.b_2.a(values);
		Logger.debug("WeiboLogin", "onComplete"+owner.token);
		// Success is reported at most once per owner. A later completion reports -2.
		if(owner.token.a() && !owner.authCompleted){
			owner.authCompleted = true;
			AccountInfo info = new AccountInfo();
			info.accessToken = owner.token.c();
			info.uid = owner.token.b();
			info.expiresTime = owner.token.d()+"";
			owner.notifyLogin(0, info);
		}else{
			owner.notifyLogin(-2, null);
		}
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c e) {
		owner.notifyLogin(-2, null);
	}
	
	final WeiboLogin owner;
	WeiboAuthListener(WeiboLogin login) {
		owner = login;
	}
}
