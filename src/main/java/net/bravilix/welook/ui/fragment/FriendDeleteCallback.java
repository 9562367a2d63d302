/*
 * Finishes a friend deletion once the server answers. It ends the host's progress display; on
 * result 100 it updates the black-list relation through FriendManager and redraws the fragment's
 * list, or shows the empty view when the holder has no items. Any other result, or no response,
 * goes to SessionManager.showError, with 0 as the result when the response is null.
 */
package net.bravilix.welook.ui.fragment;

import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.protocol.bean.ChangeFriendListRequest;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.util.ProgressListener;

class FriendDeleteCallback implements ResponseCallback{

    final FriendDeleteListener outer;
    final Friend friend;

    FriendDeleteCallback(FriendDeleteListener deleteListener, Friend removedFriend)
    {
        super();
        outer = deleteListener;
        friend = removedFriend;
    }

    /**
     * Reaches the fragment through outer.outer; its activity must implement ProgressListener or
     * this cast throws a ClassCastException.
     */
    @Override
    public void onResult(int result, Object request, Object data)
    {
        ((ProgressListener)outer.outer.getActivity()).onFinished();
        Response response = (Response)data;
        if(response != null && response.getResult() == 100)
        {
            FriendManager.getInstance().updateRelation(Friend.Type.TYPE_BLACK_LIST.value, ChangeFriendListRequest.Action.DELETE.value, friend.getUid(), friend);
            if(outer.outer.friends.getItems().size() == 0)
                outer.outer.showEmpty();
            else
                outer.outer.adapter.setFriends(outer.outer.friends.getItems());
        } else
        {
            SessionManager.showError(outer.outer.getActivity(), result, response == null ? 0 : response.getResult());
        }
    }
}
