/*
 * Cancel button of the blacklist confirmation dialog in ViewUserInfoActivity; it only dismisses
 * the dialog and sends nothing.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;

class BlacklistCancelListener
implements DialogInterface.OnClickListener {
    final ViewUserInfoActivity activity;

    BlacklistCancelListener(ViewUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
