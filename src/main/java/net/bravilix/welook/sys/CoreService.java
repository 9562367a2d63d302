/*
 * Android service that logs its creation and destruction. When a client binds, it returns a
 * CoreServiceBinder that holds a reference to this service instance.
 */
package net.bravilix.welook.sys;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.witness.utils.Logger;

public class CoreService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new CoreServiceBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("CoreService", "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info("CoreService", "onDestroy");
	}
}
