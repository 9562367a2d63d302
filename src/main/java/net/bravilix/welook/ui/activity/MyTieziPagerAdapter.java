package net.bravilix.welook.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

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
        myTieziActivity.topicFragment = new MyTopicFragment();
        myTieziActivity.topicPFragment = new MyTopicPFragment();
        myTieziActivity.commentFragment = new MyCommentFragment();
        myTieziActivity.topicFragment.setUserId(myTieziActivity.userId);
        myTieziActivity.topicPFragment.setUserId(myTieziActivity.userId);
        myTieziActivity.commentFragment.setUserInfo(myTieziActivity.userId, myTieziActivity.nickname, myTieziActivity.avatar);
        this.fragments[0] = myTieziActivity.topicFragment;
        this.fragments[1] = myTieziActivity.topicPFragment;
        this.fragments[2] = myTieziActivity.commentFragment;
        MyCollectionFragment favorites = new MyCollectionFragment();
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
