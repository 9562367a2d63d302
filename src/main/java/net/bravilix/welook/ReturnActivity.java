/*
 * Plain activity that only shows the settings layout when created and adds no other behaviour.
 */
package net.bravilix.welook;

import android.app.Activity;
import android.os.Bundle;

public class ReturnActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
	}

	}
