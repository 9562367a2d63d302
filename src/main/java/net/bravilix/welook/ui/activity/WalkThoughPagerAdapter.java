/*
 * Supplies five walkthrough fragments, created once in the constructor from fixed layouts, and
 * keeps a loaded flag per page that callers set and read through setFlag and getFlag.
 */
package net.bravilix.welook.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.fragment.walkthough.WalkThoughPage4;
import net.bravilix.welook.ui.fragment.walkthough.WalkThoughPage5;
import net.bravilix.welook.ui.fragment.walkthough.WalkThoughPageImage;

class WalkThoughPagerAdapter extends FragmentPagerAdapter
{
	final WalkThoughActivity activity;
	Fragment[] fragments;
	/**
	 * Indexed like fragments, 0 to 4, and every flag starts false; any other index throws
	 * ArrayIndexOutOfBoundsException in setFlag or getFlag.
	 */
	boolean[] flags = new boolean[5];
	public WalkThoughPagerAdapter(WalkThoughActivity activity, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
		fragments = new Fragment[5];
		fragments[0] = WalkThoughPageImage.newInstance(R.layout.walkthough_page_1);
		fragments[1] = WalkThoughPageImage.newInstance(R.layout.walkthough_page_2);
		fragments[2] = WalkThoughPageImage.newInstance(R.layout.walkthough_page_3);
		fragments[3] = WalkThoughPage4.newInstance(R.layout.walkthough_page_4);
		fragments[4] = WalkThoughPage5.newInstance(R.layout.walkthough_page_5);
	}
	
	@Override
	public Fragment getItem(int position)
	{
		return fragments[position];
	}

	public void setFlag(int index, boolean isLoaded)
	{
		flags[index] = isLoaded;
	}
	
	@Override
	public int getCount()
	{
		// Hard-coded to match the five-slot fragments and flags arrays, so positions 0 to 4 are
		// the only ones requested.
		return 5;
	}
	
	public boolean getFlag(int index)
	{
		return flags[index];
	}
}
