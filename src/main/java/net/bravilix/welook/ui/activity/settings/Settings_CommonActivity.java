/*
 * Shows the common settings: a clear-cache row and, except on the online version, a GPS switch
 * saved straight to preferences. The cache size is computed and the cache cleared on background
 * threads, and each task posts its text back with runOnUiThread. The cache row stays disabled
 * while either task runs. The GPS value is captured in initData and compared on back, so
 * RuntimeSettings is told only of a change.
 */
package net.bravilix.welook.ui.activity.settings;

import android.view.View;
import android.widget.TextView;

import com.config.RuntimeSettings;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.ui.views.SlideButton;
import net.bravilix.welook.ui.views.SlideListener;
import net.bravilix.welook.util.CacheManager;
import net.bravilix.welook.util.PreferenceHelper;
import net.bravilix.welook.util.StringHelper;

@LayoutBinding(layout = R.layout.activity_settings_common)
public class Settings_CommonActivity extends BaseActivity implements SlideListener{
	
	@ViewBinding(id = R.id.back, clickable = true)
	View backView;
	@ViewBinding(id = R.id.title_text, clickable = true)
	TextView titleText;
	@ViewBinding(id = R.id.clear_cache, clickable = true)
	View clearCacheItem;
	@ViewBinding(id = R.id.gps_on, clickable = true)
	View gpsSwitch;
	@ViewBinding(id = R.id.gps_on_title, clickable = true)
	View gpsTitle;

	/**
	 * GPS preference as read in initData; onBackPressed compares the current preference against
	 * it.
	 */
	boolean gpsWasOn;
	
	CacheManager cacheCalculator = new CacheManager();
	
	/**
	 * Computes the size off the UI thread, then sets the text and re-enables the row on the UI
	 * thread, since Android views may only be touched there.
	 */
	Runnable cacheSizeTask = new Runnable() {
		
		@Override
		public void run() {
			final String sizeStr = StringHelper.formatFileSize(cacheCalculator.computeCacheSize());
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					((TextView) clearCacheItem.findViewById(R.id.value_text)).setText(sizeStr);
					clearCacheItem.setEnabled(true);
				}
			});
		}
	};
	
	/**
	 * The preference key is stored as the slider's tag, so onCheckedChange can write the new state
	 * under that key.
	 */
	private void bindSwitchRow(View row, int titleStrId, String configName) {
		TextView tv = (TextView) row.findViewById(R.id.text);
		SlideButton sw = (SlideButton) row.findViewById(R.id.slip);
		tv.setText(titleStrId);
		sw.setStatus(PreferenceHelper.readBoolean(this, configName), false);
		new CommonToggleListener(this, row);
		sw.setTag(configName);
		sw.setStateChangeListener(this);
	}
	
	Runnable clearCacheTask = new Runnable() {
		
		@Override
		public void run() {
			// The value clearCache returns is formatted and shown in the row after a 500 ms pause;
			// an interrupt only cuts the pause short.
			long cacheSize = cacheCalculator.clearCache();
			final String sizeStr = StringHelper.formatFileSize(cacheSize);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					((TextView) clearCacheItem.findViewById(R.id.value_text)).setText(sizeStr);
					clearCacheItem.setEnabled(true);
				}
			});
		}
	};
	
	@Override
	protected void initData() {
		super.initData();
		titleText.setText(R.string.common);
		
		((TextView) clearCacheItem.findViewById(R.id.name)).setText(R.string.clear_cache);
		// The row stays disabled until cacheSizeTask finishes, so a clear cannot start while the
		// size is still being computed.
		clearCacheItem.setEnabled(false);
		((TextView) clearCacheItem.findViewById(R.id.value_text)).setText(R.string.caculating);
		clearCacheItem.findViewById(R.id.divider).setVisibility(View.GONE);
		
		if (BuildFlags.isOnLineVersion()) {
			gpsTitle.setVisibility(View.GONE);
			gpsSwitch.setVisibility(View.GONE);
		} else {
			bindSwitchRow(gpsSwitch, R.string.gps_on, "gps_on");
			gpsWasOn = PreferenceHelper.readBoolean(this, "gps_on");
		}
		
		new Thread(cacheSizeTask).start();

	}

	@Override
	public void onCheckedChange(SlideButton slideButton, boolean currentState) {
		PreferenceHelper.writeBoolean(this, (String) slideButton.getTag(), currentState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// RuntimeSettings is updated only when the stored GPS flag differs from its value on
		// entry.
		boolean gpsOn = PreferenceHelper.readBoolean(this, "gps_on");
		if (gpsWasOn != gpsOn)
			RuntimeSettings.setGpsEnabled(gpsOn);
	}
	
	@Override
	public void onClick(View v) {
		// A clear first calls RuntimeSettings.clearCache on the UI thread. It then disables the
		// row and runs clearCacheTask, which re-enables the row when done.
		if (v.getId() == R.id.clear_cache) {
			RuntimeSettings.clearCache();
			((TextView) clearCacheItem.findViewById(R.id.value_text)).setText(R.string.clearing_cache);
			clearCacheItem.setEnabled(false);
			new Thread(clearCacheTask).start();
		} else if (backView == v) {
			onBackPressed();
		}
	}

}
