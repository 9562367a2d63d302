/*
 * Hosts a notification screen built from a view pager with a title indicator over two titled
 * pages. After the views are wired, and again for every new intent, solveIntent reads the stored
 * notification type and tab flags from preferences and resets the stored counters. It then cancels
 * the pushed notification with id 110, picks the pager page from the type and asks the fragments
 * to refresh from the flags.
 */
package net.bravilix.welook.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.push.PushDispatcher;
import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.views.pager.TitlePageIndicator;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.fragment.Notification_LikeFragment;
import net.bravilix.welook.ui.fragment.Notification_ReplyFragment;
import net.bravilix.welook.util.PreferenceHelper;

@LayoutBinding(layout = R.layout.activity_notification_center)
public class NotificationCenterActivity extends BaseFragmentActivity {
	@ViewBinding(id = R.id.back, clickable = true)
	View backView;
	@ViewBinding(id = R.id.title_text)	
	TextView titleText;	

	@ViewBinding(id = R.id.indicator)
	TitlePageIndicator indicator;
	@ViewBinding(id = R.id.pager)
	ViewPager pager;
	NotificationPagerAdapter adapter;

	Notification_ReplyFragment replyFragment;
	Notification_LikeFragment likeFragment;
	private void solveIntent(Intent intent)
	{
		Logger.debug("NotificationCenterActivity", "solveIntent:"+intent.getIntExtra("type", 0));
		// A missing value defaults to 3, so page 0 is chosen.
		int nt = PreferenceHelper.readInt(this, "nt", 3);
		PreferenceHelper.readInt(this, "nc", 0);
		// Bit 1 refreshes the reply fragment and bit 2 the like fragment; for example tab = 3
		// refreshes both.
		int tab = PreferenceHelper.readInt(this, "ntab", 0);
			
		// These are reset after being read, so a later intent without a new push sees nt = 0 and
		// keeps the current page.
		PreferenceHelper.writeInt(this, "nc", 0);
		PreferenceHelper.writeInt(this, "nt", 0);
		
		PushDispatcher.getInstance().cancelNotification(Long.valueOf(110));
		// Types 2 and 3 select page 0 and types 4 and 5 select page 1; any other value, such as 0
		// after the reset, leaves the page unchanged.
		if(nt==3 || nt==2)
		{
			pager.setCurrentItem(0);
		}
		else if(nt==5 || nt==4)
		{
			pager.setCurrentItem(1);
		}
		
		if(replyFragment != null)
		{
			if((tab & 1) !=0)
				replyFragment.scheduleRefresh();
			if((tab &2)  !=0)
				likeFragment.scheduleRefresh();
		}
			
	}
	@Override
	protected void initViews() {		
		super.initViews();
	}


	@Override
	protected void initListeners() {
		super.initListeners();
		adapter = new NotificationPagerAdapter(this, getSupportFragmentManager());
		indicator.setFades(false);
		// The two title views are the ones the indicator recolors between gray and orange.
		indicator.setTitleViews(findViewById(R.id.page_indicator_text), new int[]{R.id.page1, R.id.page2});
		indicator.setTitleColors(getResources().getColor(R.color.text_gray), getResources().getColor(R.color.text_orange));
		((TextView)findViewById(R.id.page1)).setTextColor(getResources().getColor(R.color.text_orange));

		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		titleText.setText(R.string.notification);
		
		// Has to follow setAdapter, so that setCurrentItem has pages to select.
		solveIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		solveIntent(intent);
	}

	@Override
	protected void initData() {
		super.initData();	
	}

	@Override
	public void onClick(View v) 
	{
		if(v == backView)
			finish();	
	}

}
