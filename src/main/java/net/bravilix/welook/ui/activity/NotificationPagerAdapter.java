package net.bravilix.welook.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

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
		
		this.activity.replyFragment = new Notification_ReplyFragment();
		this.activity.likeFragment = new Notification_LikeFragment();
		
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
