/*
 * Base for third-party login providers: login hands off to performLogin on the caller's thread,
 * while logout starts a new thread that runs runLogin and returns without waiting. loggedIn is
 * public and is not changed here.
 */
package net.bravilix.welook.util;

import android.app.Activity;

import net.bravilix.welook.util.thirdpartyaccount.LoginListener;
import net.bravilix.welook.util.thirdpartyaccount.ThirdPartyLogin;

public abstract class ThirdPartyLoginBase implements ThirdPartyLogin {

	public boolean loggedIn = false;

	protected abstract void performLogin(Activity activity,
			LoginListener listener);

	protected abstract void runLogin();

	@Override
	public void login(Activity activity, LoginListener listener) {
		performLogin(activity, listener);
	}

	@Override
	public void logout() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				runLogin();
			}
		};

		thread.start();
	}
}
