/*
 * Holds the ViewUserInfoActivity it was built with and calls that activity's loadUserInfo on each
 * pull, adding no state of its own.
 */
package net.bravilix.welook.ui.activity;

import net.bravilix.welook.ui.views.PullRefreshListener;

/**
 * Pull-to-refresh reloads the profile. Load-more does nothing.
 */
class UserInfoRefreshListener
implements PullRefreshListener {
    final ViewUserInfoActivity activity;

    UserInfoRefreshListener(ViewUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.loadUserInfo();
    }

    @Override
    public void onLoadMore() {
    }
}
