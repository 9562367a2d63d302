/*
 * Runs a five-page walkthrough pager with a position indicator. Each page change moves the
 * indicator and hides it on the last page. It starts the fourth page's animations the first time
 * that page is shown, using a per-page flag kept in the adapter. The back key does nothing here.
 */
package net.bravilix.welook.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;
import net.bravilix.welook.R;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.fragment.walkthough.WalkThoughPage4;
import net.bravilix.welook.ui.views.WalkthoughIndicatorView;

@LayoutBinding(layout = R.layout.walkthough)
public class WalkThoughActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	
	@ViewBinding(id = R.id.pager)
	ViewPager viewPager;
	
	@ViewBinding(id = R.id.indicator)
	WalkthoughIndicatorView indicatorView;
	
	WalkThoughPagerAdapter pagerAdapter;

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		indicatorView.setSelectedIndex(position);
		Logger.debug("WalkThoughActivity", "onPageSelected:" + position);
		
		// the fourth page is started only the first time it is shown
		if (position == 3 && !pagerAdapter.getFlag(position)) {
			pagerAdapter.setFlag(position, true);
			WalkThoughPage4 page4 = (WalkThoughPage4)pagerAdapter.instantiateItem(viewPager, 3);
			page4.startAnimations();
		}
		
		// Position 4 is the last of the five pages.
		if (position == 4) {
			indicatorView.setVisibility(View.GONE);
		} else {
			indicatorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListeners() {
		pagerAdapter = new WalkThoughPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Must match the number of pages, since onPageSelected passes pager positions straight to
		// the indicator.
		indicatorView.setCount(5);
	}
	
	/**
	 * Left empty, so the back key cannot leave the walkthrough.
	 */
	@Override
	public void onBackPressed() {
	}

}
