/*
 * EditText that lets an outside listener see key events before the input method gets them.
 */
package net.bravilix.welook.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextEx extends EditText {
	
	public EditTextEx(Context context) {
		super(context);
	}

	public EditTextEx(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public EditTextEx(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	KeyEventListener preKeyListener;
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (preKeyListener != null) {
			// Null means the listener passes, so the default pre-IME handling runs; TRUE or FALSE
			// ends handling with that result.
			Boolean r = preKeyListener.onKeyEvent(keyCode, event);
			if (r != null) {
				return r.booleanValue();
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}
	
	public void setPreKeyListener(KeyEventListener l) {
		preKeyListener = l;
	}
}
