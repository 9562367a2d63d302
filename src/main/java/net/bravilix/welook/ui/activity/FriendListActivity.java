/*
 * Shows a user's friend lists as three pages in a ViewPager, with a TitlePageIndicator for the
 * tabs and FriendPagerAdapter supplying the pages. The "uid" extra is required: a missing or zero
 * value closes the screen, and a new intent with a different uid restarts the activity. A
 * broadcast receiver registered in initViews and removed in onDestroy refreshes whichever fragment
 * references are set when a "friend_modify" broadcast arrives.
 */
package net.bravilix.welook.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.views.pager.TitlePageIndicator;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.fragment.FriendFragment_Follower;
import net.bravilix.welook.ui.fragment.FriendFragment_Following;
import net.bravilix.welook.ui.fragment.FriendFragment_Friend;

/**
 * 我的好友列表，包含我关注的、关注我的以及互相关注
 */
@LayoutBinding(layout = R.layout.activity_friend_list)
public class FriendListActivity extends BaseFragmentActivity {

    @ViewBinding(id = R.id.back, clickable = true)
    View backView;

    @ViewBinding(id = R.id.title_text)
    TextView titleText;

    @ViewBinding(id = R.id.indicator)
    TitlePageIndicator indicator;

    @ViewBinding(id = R.id.pager)
    ViewPager pager;

    FriendPagerAdapter pagerAdapter;

    FriendFragment_Friend friendFragment;
    FriendFragment_Following followingFragment;
    FriendFragment_Follower followerFragment;

    /**
     * The user whose lists are shown; 0 means none was given, and initData then closes the screen.
     */
    long uid;

    BroadcastReceiver refreshReceiver;

    private void registerRefreshReceiver() {
        // The null check keeps the receiver from being registered twice. unregisterRefreshReceiver
        // clears the field again so the pair stays balanced.
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Both actions are registered, but only "friend_modify" triggers a refresh;
                    // other actions are ignored.
                    if (TextUtils.equals("friend_modify", intent.getAction())) {
                        if (friendFragment != null) {
                            friendFragment.refresh();
                        }

                        if (followingFragment != null) {
                            followingFragment.refresh();
                        }

                        if (followerFragment != null) {
                            followerFragment.refresh();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("message_received");
            filter.addAction("friend_modify");
            registerReceiver(refreshReceiver, filter);
        }
    }

    private void unregisterRefreshReceiver() {
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            // Clearing the field lets a later register call create a new receiver and makes
            // repeated unregister calls do nothing.
            refreshReceiver = null;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        registerRefreshReceiver();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        pagerAdapter = new FriendPagerAdapter(this, getSupportFragmentManager());

        indicator.setFades(false);
        // The three tab title views are bound in page order.
        indicator.setTitleViews(findViewById(R.id.page_indicator_text), R.id.page1, R.id.page2, R.id.page3);
        indicator.setTitleColors(getResources().getColor(R.color.text_gray), getResources().getColor(R.color.text_orange));
        ((TextView) findViewById(R.id.page1)).setTextColor(getResources().getColor(R.color.text_orange));
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);

        titleText.setText(R.string.my_friends);
    }

    @Override
    protected void initData() {
        super.initData();
        uid = getIntent().getLongExtra("uid", 0);

        Logger.debug("FriendListActivity", "uid=" + uid);

        if (uid == 0) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing extra reads as 0, which is ignored just like the current uid.
            long newId = intent.getLongExtra("uid", 0);
            Logger.debug("FriendListActivity", "new intent=" + uid + "->" + newId);
            if (newId != 0 && newId != uid) {
                // A different non-zero uid closes this instance and starts a fresh one with newId,
                // so initData reads the new uid. Same or zero ids keep the current screen.
                finish();
                Intent newIntent = new Intent(this, FriendListActivity.class);
                newIntent.putExtra("uid", newId);
                startActivity(newIntent);
            }
        } else {
            Logger.debug("FriendListActivity", "new intent null");
        }
    }
}
