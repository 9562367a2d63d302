/*
 * Handles the user-profile popup menu that showMoreMenu fills. Item 100 unfollows the user, item
 * 101 opens the blacklist confirmation, and any other id is ignored.
 */
package net.bravilix.welook.ui.activity;

import android.app.Dialog;

import net.bravilix.welook.ui.dialogs.OnMenuItemClickListener;

class UserInfoMenuListener
implements OnMenuItemClickListener {
    final ViewUserInfoActivity activity;

    UserInfoMenuListener(ViewUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(Dialog dialog, int position, int itemId) {
        if (100 == itemId) {
            this.activity.unfollowUser();
            return;
        }
        if (101 == itemId) {
            this.activity.showBlacklistConfirm();
            return;
        }
    }
}
