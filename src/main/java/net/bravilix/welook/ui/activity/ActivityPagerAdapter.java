package net.bravilix.welook.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.fragment.ActivityDescFragment;
import net.bravilix.welook.ui.fragment.ActivityTopicsFragment;

/**
 * Creates both fragments and stores them in the activity's fragments array and typed fields, so
 * the activity must allocate that array first.
 */
class ActivityPagerAdapter
extends FragmentPagerAdapter {
    int pageCount = 2;
    final ActivityActivity activity;

    ActivityPagerAdapter(ActivityActivity activityActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activityActivity;
        // A recreated activity gets the pager's saved fragments back and the pager shows those, so
        // they are reused here and set up before onStart makes their views.
        Fragment desc = fragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        Fragment topics = fragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        activityActivity.fragments[0] = desc != null ? desc : new ActivityDescFragment();
        activityActivity.descFragment = (ActivityDescFragment) activityActivity.fragments[0];
        activityActivity.fragments[1] = topics != null ? topics : new ActivityTopicsFragment();
        activityActivity.topicsFragment = (ActivityTopicsFragment) activityActivity.fragments[1];
        activityActivity.descFragment.setActivity(activityActivity.activity);
        activityActivity.topicsFragment.setActivityId(activityActivity.activityId);
    }

    @Override
    public Fragment getItem(int position) {
        // getCount() reports pageCount, so when it is 1 only the topics fragment is served,
        // whatever the position.
        if (this.pageCount == 1) {
            return this.activity.fragments[1];
        }
        return this.activity.fragments[position];
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }
}
