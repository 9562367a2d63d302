/*
 * Keeps an EditText's hint visually centered. With no text it left-aligns and sets a start padding
 * that centers the measured hint; with text it switches to centered gravity with no start padding.
 * Bottom padding is always 10dp. It reacts only to text changes, so this layout is not applied
 * until the first edit.
 */
package net.bravilix.welook.util;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import com.witness.utils.display.DensityUtils;

public class HintCenteringWatcher implements TextWatcher {

	EditText editText;
	/**
	 * Width in pixels, compared against the hint's pixel bounds.
	 */
	int viewWidth;


	public HintCenteringWatcher(EditText editText,int viewWidth){
		this.editText = editText;
		this.viewWidth = viewWidth;
	}


	@Override
	public void afterTextChanged(Editable s) {

		int bottom = DensityUtils.dpToPx(editText.getContext(), 10.0F);
		if (editText.getText().toString().length() == 0){
			// Empty text: left-align and pad so the hint appears horizontally centered
			editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			Rect bounds = new Rect();
			TextPaint paint = editText.getPaint();
			String text = editText.getHint().toString();
			paint.getTextBounds(text, 0, text.length(), bounds);
			int textWidth = bounds.width();
			// Example: a viewWidth of 600 and a 200-pixel hint give 200 pixels of left padding.
			int startPadding = (viewWidth - textWidth) / 2;
			editText.setPadding(startPadding, editText.getPaddingTop(), editText.getPaddingRight(), bottom);
			editText.requestLayout();
		}
		else {
			editText.setGravity(Gravity.CENTER);
			editText.setPadding(0, editText.getPaddingTop(), editText.getPaddingRight(),bottom);
			editText.requestLayout();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
