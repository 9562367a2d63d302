/*
 * Serves the pages of a pager from the fragments array held by the owning TopicsFragment.
 */
package net.bravilix.welook.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TopicsPagerAdapter extends FragmentPagerAdapter {

    final TopicsFragment topicsFragment;

    public TopicsPagerAdapter(TopicsFragment topicsFragment_, FragmentManager fm) {
        super(fm);
        this.topicsFragment = topicsFragment_;
    }

    // page fragment at the given position
    @Override
    public Fragment getItem(int position) {

        // Reads the array directly, so it must hold a fragment at every position below the count.
        return topicsFragment.fragments[position];
    }

    // number of pages
    @Override
    public int getCount() {
        // Fixed at two, whatever the array's length.
        return 2;
    }
}
