/*
 * Confirm button of the unblock-and-follow dialog in ViewUserInfoActivity. It sends a following
 * ADD for the viewed user through changeFriendRelation, the same request followUser sends directly
 * for users not blacklisted.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;

import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.protocol.bean.ChangeFriendListRequest;

class UnblockFollowConfirmListener
implements DialogInterface.OnClickListener {
    final ViewUserInfoActivity activity;

    UnblockFollowConfirmListener(ViewUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.changeFriendRelation(Friend.Type.TYPE_FOLLOWING.value, ChangeFriendListRequest.Action.ADD.value);
    }
}
