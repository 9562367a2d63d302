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
        VerifyPhoneActivity verifyphoneactivity = activity;
        // The post-decrement shows the current value before lowering it. Starting from 60, the
        // labels read 60 down to 1, and the button resets when 0 is reached.
        String s = activity.getResources().getString(R.string.reget_verify_code, new Object[]{Integer.valueOf(activity.countdown--)});
        verifyphoneactivity.getVerifyCodeButton.setText(s);
        if (activity.countdown > 0) {
            activity.handler.postDelayed(this, 1000L);
            return;
        }
        verifyphoneactivity = activity;
        verifyphoneactivity.countdown = 60;
        verifyphoneactivity.getVerifyCodeButton.setEnabled(true);
        activity.getVerifyCodeButton.setText(R.string.reget_verify_code1);
    }
}
