/*
 * Drives the resend-code countdown on VerifyPhoneActivity's button by rescheduling itself every
 * second on the activity's handler, until the shared countdown field reaches zero. It then
 * re-enables the button.
 */
package net.bravilix.welook.ui.activity;

import net.bravilix.welook.R;

class VerifyCodeCountdownTask implements Runnable {

    final VerifyPhoneActivity activity;

    VerifyCodeCountdownTask(VerifyPhoneActivity verifyPhoneActivity) {
        super();
        activity = verifyPhoneActivity;
    }

    @Override
    public void run() {
        // The post-decrement shows the value before it drops: at 60 the text reads 60 and 59
        // remains, and at 1 it reads 1 and 0 remains, which ends the loop.
        String s = activity.getResources().getString(R.string.reget_verify_code, new Object[]{Integer.valueOf(activity.countdown--)});
        activity.getVerifyCodeButton.setText(s);
        if (activity.countdown > 0) {
            activity.handler.postDelayed(this, 1000L);
            return;
        }
        activity.countdown = 60;
        activity.getVerifyCodeButton.setEnabled(true);
        activity.getVerifyCodeButton.setText(R.string.reget_verify_code1);
    }
}
