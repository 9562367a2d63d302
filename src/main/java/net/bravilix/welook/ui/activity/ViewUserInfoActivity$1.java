package net.bravilix.welook.ui.activity;

import net.bravilix.welook.ui.views.PullRefreshListener;

/**
 * Pull-to-refresh reloads the profile. Load-more does nothing.
 */
class ViewUserInfoActivity$1
implements PullRefreshListener {
    final ViewUserInfoActivity activity;

    ViewUserInfoActivity$1(ViewUserInfoActivity activity) {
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
