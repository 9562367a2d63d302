package net.bravilix.welook.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.o;

/**
 * Serves the activity's own fragments. The count is fixed at 4, so that array needs at least four
 * entries.
 */
class MainPagerAdapter
extends o {
    FragmentManager fragmentManager;
    final MainActivity activity;

    public MainPagerAdapter(MainActivity mainActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = mainActivity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Fragment a(int position) {
        return this.activity.fragments[position];
    }

    @Override
    public int b() {
        return 4;
    }
}
