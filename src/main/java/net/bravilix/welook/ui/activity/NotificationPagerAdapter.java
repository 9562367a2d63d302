package net.bravilix.welook.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.fragment.Notification_LikeFragment;
import net.bravilix.welook.ui.fragment.Notification_ReplyFragment;

/**
 * Two fixed pages: 0 is replies, 1 is likes. The constructor also stores both fragments on the
 * activity, so a second adapter replaces them there.
 */
class NotificationPagerAdapter extends FragmentPagerAdapter
{
	final NotificationCenterActivity activity;
	Fragment[] fragments = new Fragment[2];
	
	NotificationPagerAdapter(NotificationCenterActivity activity, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
		
		// A recreated activity gets the pager's saved fragments back and the pager shows those, so
		// the activity fields are put on them before solveIntent uses the fields.
		Fragment reply = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		Fragment like = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		this.activity.replyFragment = reply != null ? (Notification_ReplyFragment) reply : new Notification_ReplyFragment();
		this.activity.likeFragment = like != null ? (Notification_LikeFragment) like : new Notification_LikeFragment();
		
		fragments[0] = activity.replyFragment;
		fragments[1] = activity.likeFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// position must be 0 or 1.
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
