/*
 * Shows the app version and offers an update check and the agreement page. On builds that are not
 * the online version, or on debug builds, a tap sequence on the logo opens the debug configuration
 * screen.
 */
package net.bravilix.welook.ui.activity.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.DebugConfig;
import net.bravilix.welook.R;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.util.UpdateChecker;

@LayoutBinding(layout = R.layout.activity_settings_about)
public class Settings_AboutWitnessActivity extends BaseActivity {
	
	@ViewBinding(id = R.id.back, clickable = true)
	View backView;
	@ViewBinding(id = R.id.title_text, clickable = true)
	TextView titleText;
	@ViewBinding(id = R.id.logo, clickable = true)
	View logoView;
	@ViewBinding(id = R.id.check_for_update, clickable = true)
	TextView checkUpdateItem;
	@ViewBinding(id = R.id.agreement, clickable = true)
	TextView agreementItem;
	@ViewBinding(id = R.id.version, clickable = true)
	TextView versionText;
	
	int tapCount = 0;
	long lastTapTime = 0;
	
	@Override
	protected void initData() {
		super.initData();
		titleText.setText(R.string.about);
		
		PackageManager pm = getPackageManager();
		PackageInfo pi;
	    try {
	        pi = pm.getPackageInfo(getPackageName(), 0);
	        
	        // The version text is a format resource filled with the package's versionName, with
	        // (debug) appended on debug builds. If the package lookup fails, the text is left
	        // unchanged.
	        String version = getResources().getString(R.string.version_name, pi.versionName);
	        if(BuildFlags.isDebugBuild())
	        	version += "(debug)";
	        
	        versionText.setText(version);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    
	    // Repeated taps on the logo open the debug configuration
	    if (!BuildFlags.isOnLineVersion() || BuildFlags.isDebugBuild()) {
	    	logoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps must come between 500 and 3000 ms apart. After a reset, the first tap
					// only records the time, and each well-spaced tap after it adds one. A debug
					// build opens the screen on the second tap, while other builds need six taps
					// in a row. A tap that is too fast or too slow resets the count to 0.
					int taps = BuildFlags.isDebugBuild() ? 1 : 5;
					if (System.currentTimeMillis() - lastTapTime < 3000 && 
							System.currentTimeMillis() - lastTapTime > 500) {
						tapCount++;
						lastTapTime = System.currentTimeMillis();
						
						if (tapCount >= taps)
							startActivity(new Intent(Settings_AboutWitnessActivity.this, DebugConfig.class));
					} else {
						lastTapTime = System.currentTimeMillis();
						tapCount = 0;
					}
					
				}
			});
	    }
	    
	    
	    

	}
	
	@Override
	public void onClick(View v) {
		if (checkUpdateItem == v) {
			onErrorCode(R.string.checking_for_update);
			UpdateChecker.checkUpdate(this, true);
		} else if (agreementItem == v) {
			startActivity(new Intent(this, Settings_UrlBrowser.class));
		} else if (backView == v) {
			finish();
		}
	}
}
