/*
 * Screen for one activity record, looked up in AppSession by the id passed as "aid". onCreate
 * resolves the id, fetches the record, registers with EventBus and calls setupViews. setupViews
 * inflates the layout, injects views, builds the two-page pager (description and topics) and
 * decides whether the join button stays visible. Tab clicks and pager swipes both route through
 * updateTabs, so the highlight follows the current page. A publish_topic_success event switches to
 * the topics page and refreshes it.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.inject.ViewInjector;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.map.MapBounds;
import net.bravilix.welook.ui.activity.accounts.BindPhoneActivity;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.dialogs.LoginDialog;
import net.bravilix.welook.ui.dialogs.NewTopicLauncher;
import net.bravilix.welook.ui.dialogs.OptionDialog;
import net.bravilix.welook.ui.fragment.ActivityDescFragment;
import net.bravilix.welook.ui.fragment.ActivityTopicsFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ActivityActivity extends BaseFragmentActivity {

	@ViewBinding(id = R.id.back, clickable = true)
	View backView;

	@ViewBinding(id = R.id.title_text)
	TextView titleView;

	@ViewBinding(id = R.id.pager)
	ViewPager pager;

	@ViewBinding(id = R.id.indicator_desc, clickable = true)
	TextView descTab;

	@ViewBinding(id = R.id.indicator_topics, clickable = true)
	TextView topicsTab;

	@ViewBinding(id = R.id.join, clickable = true)
	TextView joinButton;

	ActivityPagerAdapter pagerAdapter;

	ActivityDescFragment descFragment;
	ActivityTopicsFragment topicsFragment;

	/**
	 * Taken from the "aid" extra, with saved state as a fallback; 0 means no activity, and the
	 * screen finishes.
	 */
	long activityId;
	/**
	 * Fetched from AppSession in onCreate; it is non-null whenever setupViews runs, and onDestroy
	 * checks it to decide whether to unregister.
	 */
	net.bravilix.welook.protocol.json_obj.Activity activity;

	Fragment[] fragments = new Fragment[2];

	/**
	 * Index 0 selects the description tab and 1 selects the topics tab; any other index leaves
	 * both tabs unchanged.
	 */
	private void updateTabs(int index) {
		if (index == 0) {
			topicsTab.setSelected(false);
			descTab.setSelected(true);
		} else if (index == 1) {
			topicsTab.setSelected(true);
			descTab.setSelected(false);
		}
	}

	/**
	 * Does nothing if the pager view was not bound. Otherwise the tab highlight is set before the
	 * page moves.
	 */
	private void selectPage(int index) {
		if (pager != null) {
			updateTabs(index);
			pager.setCurrentItem(index);
		}
	}

	/**
	 * The layout must be set and the views injected before initPager and the join checks touch the
	 * bound views; activity must already be set by onCreate.
	 */
	private void setupViews() {
		setContentView(R.layout.activity_activity);
		ViewInjector.getInstance().injectActivity(this);

		initPager();
		initBase();
		
		// Only an activity in STATE_GOING keeps the join button; the area check below can still
		// hide it.
		if (this.activity.getState() != net.bravilix.welook.protocol.json_obj.Activity.STATE_GOING) {
			joinButton.setVisibility(View.GONE);
		}
		
		// joining is only offered inside the activity's area
		if ((activity.getAttr() & 4) != 0)  {
			// Coordinates are stored as degrees times 1E6, so dividing gives degrees; for example,
			// 116400000 becomes 116.4.
			MapBounds bounds = new MapBounds(activity.getLon1E6()/1E6, 
					activity.getLat1E6()/1E6, 
					activity.getLon2E6()/1E6, 
					activity.getLat2E6()/1E6);
			// With no contactSettings in the session the button is hidden, just as when the
			// position falls outside the bounds.
			if (AppSession.instance().contactSettings == null || !bounds.contains(AppSession.instance().contactSettings)) {
				joinButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Checks are made in order. A logged-out user gets the login dialog. If attr bit 0x10 is set
	 * and the user has no mobile number, the bind-phone tip appears. Otherwise a new topic is
	 * started with the activity's post mode and id.
	 */
	private void onJoinClicked() {
		if (!AppSession.instance().isLoggedIn()) {
			LoginDialog.showLoginDialog(this, null);
		} else if ((activity.getAttr() & 0x10) != 0 && TextUtils.isEmpty(AppSession.instance().getUserInfo().getMobile())) {
			showBindPhoneTip();
		} else 
			NewTopicLauncher.startNewTopic(this, null, activity.getPost_mode(), activityId);
	}

	/**
	 * Swipes update the tabs through onPageSelected, while tab clicks go through selectPage. The
	 * screen opens on page 0, the description.
	 */
	protected void initPager() {
		titleView.setVisibility(View.GONE);
		pagerAdapter = new ActivityPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				updateTabs(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		selectPage(0);
	}
	
	/**
	 * Cancel only dismisses the dialog; bind opens BindPhoneActivity with request code 2005.
	 */
	public void showBindPhoneTip() {
		OptionDialog dialogTalentType = new OptionDialog(this);
		dialogTalentType.setContentText(R.string.tip_joni_activity_no_phone);
		dialogTalentType.setFirstButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogTalentType.setSecondButton(R.string.bind, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(ActivityActivity.this, BindPhoneActivity.class);
				startActivityForResult(i, 2005);
			}
		});
		dialogTalentType.setCancelable(true);
		dialogTalentType.show();
	}

	protected void initBase() {
		super.initData();
	}

	/**
	 * The override is empty and does not call super, so every result is dropped, including the
	 * 2005 bind-phone request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * One handler serves every view bound with clickable = true, telling them apart by reference.
	 */
	@Override
	public void onClick(View arg0) {
		if (arg0 == backView) {
			onBackPressed();
		} else if (topicsTab == arg0) {
			selectPage(1);
		} else if (descTab == arg0) {
			selectPage(0);
		} else if (joinButton == arg0) {
			onJoinClicked();
		}
	}

	/**
	 * The id is resolved before super.onCreate; saved state is used only when the intent gave 0
	 * and the bundle holds "aid".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityId = getIntent().getLongExtra("aid", 0);
		if (activityId == 0 && savedInstanceState != null && savedInstanceState.containsKey("aid")) {
			activityId = savedInstanceState.getLong("aid");
		}

		super.onCreate(savedInstanceState);

		Logger.info("ActivityActivity", "oncreate:" + activityId);
		if (activityId == 0) {
			finish();
		} else {
			activity = AppSession.instance().getActivity(activityId);
			if (activity == null) {
				Logger.error("ActivityActivity", "no activity found!");
				finish();
			} else {
				// Registration happens only on this path, which matches onDestroy unregistering
				// only when activity is non-null.
				EventBus.getDefault().register(this);
				setupViews();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if (activity != null) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * setCurrentItem fires onPageSelected, so the tabs follow the switch to page 1 without extra
	 * calls.
	 */
	@Subscriber(tag="publish_topic_success")
	void onEventPublishTopicSuccess() {
		pager.setCurrentItem(1, false);
		topicsFragment.refresh();
	}
}
