/*
 * Clickable text span drawn in the paint's link color but without an underline; subclasses supply
 * the click action.
 */
package net.bravilix.welook.ui.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoUnderlineClickableSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}

}
