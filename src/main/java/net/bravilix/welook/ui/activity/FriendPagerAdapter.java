/*
 * Gives the friend-list pager three pages, friends, following and followers, each backed by its
 * own fragment. The constructor fills a fixed array, reusing fragments the FragmentManager already
 * holds or creating new ones. It also stores each fragment in the activity's fields and hands all
 * three the activity's uid and their own Friend type. getItem and getCount only read that array,
 * so the pager always has exactly three pages.
 */
package net.bravilix.welook.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.bravilix.welook.R;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.ui.fragment.FriendFragment_Follower;
import net.bravilix.welook.ui.fragment.FriendFragment_Following;
import net.bravilix.welook.ui.fragment.FriendFragment_Friend;

class FriendPagerAdapter
extends FragmentPagerAdapter {
    Fragment[] fragments = new Fragment[3];
    final FriendListActivity activity;

    FriendPagerAdapter(FriendListActivity friendListActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = friendListActivity;
        // A recreated activity gets the pager's saved fragments back and the pager shows those, so
        // they are reused here and given uid and type before onStart makes their views.
        for (int i = 0; i < this.fragments.length; i++) {
            // This tag has the form "android:switcher:<pager id>:<position>", which
            // FragmentPagerAdapter gives the fragments it adds.
            this.fragments[i] = fragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
        }
        // Each cast expects the saved fragment at that slot to be the matching class. The chained
        // assignment puts the same object in the array and in the activity field.
        this.fragments[0] = friendListActivity.friendFragment = this.fragments[0] != null ? (FriendFragment_Friend) this.fragments[0] : new FriendFragment_Friend();
        this.fragments[1] = friendListActivity.followingFragment = this.fragments[1] != null ? (FriendFragment_Following) this.fragments[1] : new FriendFragment_Following();
        this.fragments[2] = friendListActivity.followerFragment = this.fragments[2] != null ? (FriendFragment_Follower) this.fragments[2] : new FriendFragment_Follower();
        // All three fragments get the activity's uid; only the Friend type set below differs
        // between them.
        friendListActivity.friendFragment.setUid(friendListActivity.uid);
        friendListActivity.followingFragment.setUid(friendListActivity.uid);
        friendListActivity.followerFragment.setUid(friendListActivity.uid);
        friendListActivity.friendFragment.setType(Friend.Type.TYPE_FRIEND.value);
        friendListActivity.followingFragment.setType(Friend.Type.TYPE_FOLLOWING.value);
        friendListActivity.followerFragment.setType(Friend.Type.TYPE_FOLLOWER.value);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments[position];
    }

    @Override
    public int getCount() {
        return this.fragments.length;
    }
}
