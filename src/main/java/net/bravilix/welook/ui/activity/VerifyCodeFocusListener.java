/*
 * Swaps the background of VerifyPhoneActivity's get-code row between activated and normal
 * drawables as the verify-code field gains or loses focus; initData attaches it to verifyCodeEdit.
 */
package net.bravilix.welook.ui.activity;

import android.view.View;

import net.bravilix.welook.R;

class VerifyCodeFocusListener implements View.OnFocusChangeListener {

    final VerifyPhoneActivity activity;

    VerifyCodeFocusListener(VerifyPhoneActivity verifyPhoneActivity) {
        super();
        activity = verifyPhoneActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.verifyCodeRoot.setBackgroundResource(R.drawable.textfield_right_activated);
            return;
        } else {
            activity.verifyCodeRoot.setBackgroundResource(R.drawable.textfield_right);
            return;
        }
    }
}
