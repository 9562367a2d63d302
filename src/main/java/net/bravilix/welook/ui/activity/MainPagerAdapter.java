/*
 * Serves the MainActivity's own fragments array as a pager with a fixed four pages. It builds no
 * fragments itself, so the activity must fill that array first.
 */
package net.bravilix.welook.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter
extends FragmentPagerAdapter {
    FragmentManager fragmentManager;
    final MainActivity activity;

    public MainPagerAdapter(MainActivity mainActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = mainActivity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Fragment getItem(int position) {
        return this.activity.fragments[position];
    }

    @Override
    public int getCount() {
        // Fixed at 4, so the activity's fragments[0] to fragments[3] must all be set before the
        // pager asks for them.
        return 4;
    }
}
