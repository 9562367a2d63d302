/*
 * Cancel button of the unblock-and-follow dialog in ViewUserInfoActivity; it only dismisses the
 * dialog and sends nothing.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;

class UnblockFollowCancelListener
implements DialogInterface.OnClickListener {
    final ViewUserInfoActivity activity;

    UnblockFollowCancelListener(ViewUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
