/*
 * Handles a remove request from the friend list adapter: builds a DELETE change request with the
 * fragment's list type and the friend's uid, shows a wait message on the host and starts a NetTask
 * whose FriendDeleteCallback completes the removal. The host activity must implement
 * ProgressListener.
 */
package net.bravilix.welook.ui.fragment;

import net.bravilix.welook.R;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ChangeFriendListRequest;
import net.bravilix.welook.protocol.bean.ChangeFriendListResponse;
import net.bravilix.welook.ui.adapter.FriendRemoveListener;
import net.bravilix.welook.util.ProgressListener;

class FriendDeleteListener implements FriendRemoveListener{

    final FriendFragment outer;

    FriendDeleteListener(FriendFragment friendFragment)
    {
        super();
        outer = friendFragment;
    }

    /**
     * Returns as soon as the task starts; the list is only changed in the callback.
     */
    @Override
    public void onRemove(Friend friend)
    {
        ChangeFriendListRequest request = new ChangeFriendListRequest();
        request.setType(outer.type);
        request.setAction(ChangeFriendListRequest.Action.DELETE.value);
        request.setUid(friend.getUid());
        ((ProgressListener)outer.getActivity()).onProgress(R.string.please_wait_moment);
        (new NetTask(ServerConfig.getUrlModifyFriend(), request, ChangeFriendListResponse.class, new FriendDeleteCallback(this, friend))).start();
    }
}
