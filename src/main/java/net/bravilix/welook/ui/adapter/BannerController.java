/*
 * Keeps a banner ViewPager, its dot indicator and a caption TextView in step. The constructor
 * builds a BannerPagerAdapter over the adverts, registers itself as the page listener and selects
 * page 0. Each page selection then shows that advert's remark and highlights its dot. setAdverts
 * swaps in a new list and rebuilds the pager adapter only when the contents differ.
 */
package net.bravilix.welook.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.protocol.json_obj.Advert;
import net.bravilix.welook.ui.views.WalkthoughIndicatorView;

public class BannerController implements ViewPager.OnPageChangeListener {
	
	ViewPager pager;
	BannerPagerAdapter adapter;
	WalkthoughIndicatorView indicator;
	TextView titleText;
	List<Advert> adverts;
	
	public BannerController(View view, Context context, List<Advert> adverts) {
		super();
		
		pager = (ViewPager) view.findViewById(R.id.bannerPager);
		indicator = (WalkthoughIndicatorView) view.findViewById(R.id.pagerIndicator);
		indicator.unselectedDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot2_small);
		indicator.selectedDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot1_small);
		titleText = (TextView) view.findViewById(R.id.tv);
		adapter = new BannerPagerAdapter(context, adverts);
		
		this.adverts = adverts;
		
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(0);
		
		// adverts must be non-null here, since its size sets the dot count.
		indicator.setCount(this.adverts.size());
		indicator.setSelectedIndex(0);
		// Called directly so the first advert's remark and dot show at once, without waiting for
		// the user to change page.
		onPageSelected(0);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Wraps the position into the list: 5 with 3 adverts gives 2. An empty list would divide
		// by zero, so at least one advert is required.
		int pos = position % adverts.size();
		
		titleText.setText(adverts.get(pos).getRemark());
		indicator.setSelectedIndex(pos);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void setAdverts(List<Advert> adverts) {
		if (adverts != null) {
			this.adverts = adverts;
			// List.equals compares element by element against the adapter's own copy; an equal
			// list keeps the existing adapter and its pages.
			if (!adverts.equals(adapter.adverts)) {
				adapter = new BannerPagerAdapter(pager.getContext(), this.adverts);
				pager.setAdapter(adapter);
			}
			indicator.setCount(this.adverts.size());
			// Shows the caption and dot again for whichever page the pager is now on.
			onPageSelected(pager.getCurrentItem());
		}
	}
}
