/*
 * Button handler for the password-reset success dialog in VerifyPhoneActivity: it dismisses the
 * dialog and returns the app to LoginActivity through App.backToActivity.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;

import net.bravilix.welook.App;
import net.bravilix.welook.ui.activity.accounts.LoginActivity;

class PasswordResetDoneListener implements DialogInterface.OnClickListener {

    final VerifyPhoneActivity activity;

    PasswordResetDoneListener(VerifyPhoneActivity verifyPhoneActivity) {
        super();
        activity = verifyPhoneActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        App.backToActivity(LoginActivity.class);
    }
}
