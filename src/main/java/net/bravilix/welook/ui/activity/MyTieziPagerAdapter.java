package net.bravilix.welook.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.fragment.MyCommentFragment;
import net.bravilix.welook.ui.fragment.MyTopicFragment;
import net.bravilix.welook.ui.fragment.MyTopicPFragment;

/**
 * Tabs in order: topics, topicP, comments, favourites. The activity's userId, nickname and avatar must be set
 * before construction, since they are passed to the fragments here.
 */
class MyTieziPagerAdapter
extends FragmentPagerAdapter {
    Fragment[] fragments = new Fragment[4];
    final MyTieziActivity activity;

    MyTieziPagerAdapter(MyTieziActivity myTieziActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = myTieziActivity;
        // A recreated activity gets the pager's saved fragments back and the pager shows those, so
        // they are reused here and given the user before onStart makes their views.
        for (int i = 0; i < this.fragments.length; i++) {
            this.fragments[i] = fragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
        }
        myTieziActivity.topicFragment = this.fragments[0] != null ? (MyTopicFragment) this.fragments[0] : new MyTopicFragment();
        myTieziActivity.topicPFragment = this.fragments[1] != null ? (MyTopicPFragment) this.fragments[1] : new MyTopicPFragment();
        myTieziActivity.commentFragment = this.fragments[2] != null ? (MyCommentFragment) this.fragments[2] : new MyCommentFragment();
        myTieziActivity.topicFragment.setUserId(myTieziActivity.userId);
        myTieziActivity.topicPFragment.setUserId(myTieziActivity.userId);
        myTieziActivity.commentFragment.setUserInfo(myTieziActivity.userId, myTieziActivity.nickname, myTieziActivity.avatar);
        this.fragments[0] = myTieziActivity.topicFragment;
        this.fragments[1] = myTieziActivity.topicPFragment;
        this.fragments[2] = myTieziActivity.commentFragment;
        MyCollectionFragment favorites = this.fragments[3] != null ? (MyCollectionFragment) this.fragments[3] : new MyCollectionFragment();
        favorites.userId = myTieziActivity.userId;
        this.fragments[3] = favorites;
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
