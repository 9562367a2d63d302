/*
 * Hands each incoming intent, on creation and on every new intent, to the session's current
 * ThirdPartyLogin, and shows a loading dialog meanwhile. onDestroy cancels pending requests and
 * closes the dialog.
 */
package net.bravilix.welook.wxapi;

import android.content.Intent;
import android.os.Bundle;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.util.thirdpartyaccount.ThirdPartyLogin;

public class WXEntryActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first run the intent is ignored and no dialog is shown.
		if(AppSession.instance().isFirstRun()){
			
		}else{
			ThirdPartyLogin tp = AppSession.instance().getThirdPartyAccount();
			if(tp != null){
				tp.handleIntent(getIntent());
			}
			// Sort modes 0 and 1 show the logging text, 2 shows binding, and any other value shows
			// no dialog.
			if (AppSession.instance().getSortMode() == 0) {
				showLoadingDialog(R.string.logging);
			} else if (AppSession.instance().getSortMode() == 1) {
				showLoadingDialog(R.string.logging);
			} else if (AppSession.instance().getSortMode() == 2) {
				showLoadingDialog(R.string.binding);
			}
		}
	}

	@Override
	protected void onDestroy() {
		cancelPendingRequests();
		dismissLoadingDialog();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it rather than the launching
		// one.
		setIntent(intent);
		ThirdPartyLogin tp = AppSession.instance().getThirdPartyAccount();
		if(tp != null){
			tp.handleIntent(intent);
		}
	}
}
