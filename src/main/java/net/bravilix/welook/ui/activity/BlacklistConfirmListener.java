/*
 * Confirm button of the blacklist dialog in ViewUserInfoActivity. It asks the activity to add the
 * viewed user to the blacklist, which shows a wait indicator and sends the request.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;

import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.protocol.bean.ChangeFriendListRequest;

class BlacklistConfirmListener
implements DialogInterface.OnClickListener {
    final ViewUserInfoActivity activity;

    BlacklistConfirmListener(ViewUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result comes back to ViewUserInfoActivity.onResult, which shows the toast and
        // updates the buttons.
        this.activity.changeFriendRelation(Friend.Type.TYPE_BLACK_LIST.value, ChangeFriendListRequest.Action.ADD.value);
    }
}
