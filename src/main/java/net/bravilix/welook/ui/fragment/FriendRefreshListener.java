/*
 * Swipe-to-refresh listener that does nothing; FriendFragment also disables the swipe layout after
 * each setup and result.
 */
package net.bravilix.welook.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class FriendRefreshListener implements SwipeRefreshLayout.OnRefreshListener{

    final FriendFragment outer;

    FriendRefreshListener(FriendFragment friendFragment)
    {
        super();
        outer = friendFragment;
    }

    @Override
    public void onRefresh()
    {
    }
}
