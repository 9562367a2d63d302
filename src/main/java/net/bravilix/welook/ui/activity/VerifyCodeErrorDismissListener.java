/*
 * Button handler for the error dialog VerifyPhoneActivity shows when a code request fails with a
 * server message; clicking only dismisses the dialog.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;

class VerifyCodeErrorDismissListener implements DialogInterface.OnClickListener {

    final VerifyPhoneActivity activity;

    VerifyCodeErrorDismissListener(VerifyPhoneActivity verifyPhoneActivity) {
        super();
        activity = verifyPhoneActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
