package net.bravilix.welook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.bravilix.welook.ui.activity.settings.Settings_AboutWitnessActivity;
import net.bravilix.welook.ui.activity.settings.Settings_UrlBrowser;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A real screen on the foundations: its layout inflated, its annotated views bound, clicks handled. */
public class FoundationTest extends JobTest {
	@Test
	public void screenIsBoundAndClicksReachItsHandler() {
		Settings_AboutWitnessActivity about =
				Robolectric.buildActivity(Settings_AboutWitnessActivity.class).setup().get();
		TextView version = about.findViewById(R.id.version);
		assertTrue(version.getText().toString().contains(App.getPackageInfo().versionName));
		assertEquals(about.getString(R.string.about),
				((TextView) about.findViewById(R.id.title_text)).getText().toString());

		about.findViewById(R.id.agreement).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(Settings_UrlBrowser.class.getName(), next.getComponent().getClassName());

		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}
}
