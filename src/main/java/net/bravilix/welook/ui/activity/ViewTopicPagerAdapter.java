/*
 * Builds the topic and comment fragments for a two-page pager and stores each in both the
 * activity's fragments array and its typed fields. It also passes the topic, the listener, the
 * reply host and the topic id into them. getItem returns the comment fragment for every position
 * once pageCount is set to 1.
 */
package net.bravilix.welook.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.bravilix.welook.ui.fragment.CommentFragment;
import net.bravilix.welook.ui.fragment.TopicFragment;

class ViewTopicPagerAdapter extends FragmentPagerAdapter
{
	final ViewTopicActivity activity;
	int pageCount = 2;
	ViewTopicPagerAdapter(ViewTopicActivity activity, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
		activity.fragments[0] = new TopicFragment();
		activity.topicFragment = (TopicFragment) activity.fragments[0];
		activity.topicFragment.setTopic(activity.topic);
		activity.topicFragment.setListener(activity);
		activity.fragments[1] = new CommentFragment();
		activity.commentFragment = (CommentFragment)activity.fragments[1];
		activity.commentFragment.setReplyHost(activity);

		activity.commentFragment.setTid(activity.topicId);
	}

	@Override
	public Fragment getItem(int position)
	{
		return pageCount == 1 ? activity.fragments[1] : activity.fragments[position];
	}

	@Override
	public int getCount()
	{
		return pageCount;
	}
}
