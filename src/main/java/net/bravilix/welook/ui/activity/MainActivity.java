/*
 * Hosts the app's main screen: a ViewPager of four pages (topics, activity, messages, user center)
 * with a row of tab indicators kept in step with it, plus a new-topic button. Indicator clicks go
 * through switchTab and swipes through onPageSelected, and both end in selectTabIndicator, so
 * currentTab and the highlighted indicator follow the visible page. Login, logout and message
 * events arrive through EventBus while the activity is registered. A login change is parked in
 * loginState and applied to the user-center page only while the activity is not paused, so a
 * change made during a pause waits for onResume.
 */
package net.bravilix.welook.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.dialogs.LoginDialog;
import net.bravilix.welook.ui.dialogs.NewTopicLauncher;
import net.bravilix.welook.ui.fragment.ActivityFragment;
import net.bravilix.welook.ui.fragment.TopicsFragment;
import net.bravilix.welook.ui.usercenter.RecentMessageFragment;
import net.bravilix.welook.ui.usercenter.UserCenterFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutBinding(layout = R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Starts at 1 rather than 0 so that the switchTab(0, ...) call at the end of initViews sees a
	 * different index and selects the first indicator. With 0 here that call would do nothing and
	 * no indicator would start selected.
	 */
	public int currentTab = 1;

	MainPagerAdapter pagerAdapter;
	@ViewBinding(id = R.id.pager)
	ViewPager pager;
	
	@ViewBinding(id = R.id.new_topic_indicator)
	View newTopicIndicator;

	/**
	 * Indexed in tab order: 0 map, 1 activity, 2 messages, 3 profile. The fragments array uses the
	 * same order, so index i of one matches index i of the other.
	 */
	View[] tabIndicators = new View[4];
	BaseFragment[] fragments = new BaseFragment[4];
	public TopicsFragment topicsFragment;
	public RecentMessageFragment recentMessageFragment;
	public ActivityFragment activityFragment;
	public UserCenterFragment userCenterFragment;

	@ViewBinding(id = R.id.new_message_dot)
	View newMessageDot;

	/**
	 * Pending login change: true or false waits for updateFragments to apply it, and null means
	 * nothing is pending.
	 */
	Boolean loginState = null;

	/**
	 * Does nothing when index is already the current tab. The pager jump is never smooth-scrolled.
	 */
	private void switchTab(int index, boolean animate) {
		if (index != currentTab) {
			selectTabIndicator(index);
			pager.setCurrentItem(index, false);
		}

	}

	/**
	 * Only a "from" extra equal to "notification" changes anything, and it selects tab 1, the
	 * activity page. TextUtils.equals treats a missing extra (null) as not equal, so a normal
	 * launch keeps the current tab.
	 */
	private void handleIntent(Intent intent) {
		String from = intent.getStringExtra("from");
		Logger.debug("MainActivity", "from:" + from);
		if (TextUtils.equals(from, "notification")) {
			switchTab(1, false);
		}
	}

	private void selectTabIndicator(int index) {
		currentTab = index;
		for (int i = 0; i < tabIndicators.length; i++) {
			tabIndicators[i].setSelected(index == i);
		}
	}

	/**
	 * Set in onPause and cleared in onResume. updateFragments checks it so login changes are not
	 * applied to the pages while the activity is paused.
	 */
	boolean paused = false;
	
	/**
	 * Applies a pending loginState to the user-center page and asks the adapter to refresh its
	 * pages. While paused it returns with loginState untouched, so onResume can apply it later.
	 * Once not paused, the value is consumed and reset to null even when nothing was pending.
	 */
	private void updateFragments() {
		Logger.info("MainActivity", "updateFragments:paused:" + paused + ",sts:" + loginState);
		if(!paused){
			if(loginState != null){
				userCenterFragment.switchToLoginState(loginState == true);
				pagerAdapter.notifyDataSetChanged();
			}
			loginState = null;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Fires for swipes and for switchTab's setCurrentItem, keeping currentTab in step. Landing on
	 * page 3, the user-center page, may show its cover tip.
	 */
	@Override
	public void onPageSelected(int index) {
		selectTabIndicator(index);
		if(index == 3 && userCenterFragment != null){
			userCenterFragment.showCoverTipIfNeeded();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		
		tabIndicators[0] = findViewById(R.id.map_indicator);
		tabIndicators[1] = findViewById(R.id.activity_indicator);
		tabIndicators[2] = findViewById(R.id.messages_indicator);
		tabIndicators[3] = findViewById(R.id.profile_indicator);
		for (int i = 0; i < tabIndicators.length; i++) {
			View v = tabIndicators[i];
			v.setOnClickListener(this);
			v.setSelected(false);
		}
		
		newTopicIndicator.setOnClickListener(this);
		
		topicsFragment = new TopicsFragment();
		activityFragment = new ActivityFragment();
		recentMessageFragment = new RecentMessageFragment();
		userCenterFragment = new UserCenterFragment();
		// After a re-creation the pager shows the restored pages, so the fields must point at them.
		List<Fragment> restored = getSupportFragmentManager().getFragments();
		if (restored != null) {
			for (Fragment f : restored) {
				if (f instanceof TopicsFragment) {
					topicsFragment = (TopicsFragment) f;
				} else if (f instanceof ActivityFragment) {
					activityFragment = (ActivityFragment) f;
				} else if (f instanceof RecentMessageFragment) {
					recentMessageFragment = (RecentMessageFragment) f;
				} else if (f instanceof UserCenterFragment) {
					userCenterFragment = (UserCenterFragment) f;
				}
			}
		}
		
		// Slots are filled in the same order as tabIndicators, so index i of each refers to the
		// same page.
		fragments[0] = topicsFragment;
		fragments[1] = activityFragment;
		fragments[2] = recentMessageFragment;
		fragments[3] = userCenterFragment;

		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		
		// Runs after the pager is set up. A notification launch then overrides tab 0 through
		// handleIntent.
		switchTab(0, true);
		handleIntent(getIntent());
	}
	
	public void updateMessageDot(){
		if(newMessageDot != null){
			// The dot is visible for any nonzero unread count and hidden at zero.
			if(AppSession.instance().getState().getUnreadCount() == 0){
				newMessageDot.setVisibility(View.GONE);
			}else{
				newMessageDot.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled, and they go only to the user-center page at index
		// 3.
		if (resultCode == RESULT_OK) {
			Logger.info("MainActivity", "onActivityResult" + requestCode + "," + resultCode);
			if (fragments[3] instanceof UserCenterFragment) {
				fragments[3].onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Sends the whole task to the background instead of finishing, so this activity and its
		// pages stay alive for the next return.
		moveTaskToBack(true);
		Logger.mark("main");
	}

	@Override
	public void onClick(View v) {
		if (tabIndicators[0] == v) {
			switchTab(0, false);
		} else if (tabIndicators[1] == v) {
			switchTab(1, false);
		} else if (tabIndicators[2] == v) {
			switchTab(2, false);
		} else if (tabIndicators[3] == v) {
			switchTab(3, false);
		}else if(newTopicIndicator == v){
			if(AppSession.instance().isLoggedIn()){
				UserInfo info = AppSession.instance().getUserInfo();
				// Status 1 shows the temporary-ban message and status 2 the permanent one. Any
				// other status opens the photo menu to start a new topic.
				if(info.getStatus() == 1){
					onErrorCode(R.string.you_have_been_forbidden_temp);
				}else if(info.getStatus() == 2){
					onErrorCode(R.string.you_have_been_forbidden_forever);
				}else{
					NewTopicLauncher.showPhotoMenu(this, null);
				}
			}else{
				LoginDialog.showLoginDialog(this, null);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is what delivers the tagged @Subscriber events below, and it is skipped if
		// the activity is already finishing. onDestroy unregisters.
		if(!isFinishing()){
			EventBus.getDefault().register(this);
			Logger.info("MainActivity", "create tid:" + getIntent().getLongExtra("tid", 0));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscriber(tag = "login")
	public void onEventLogin() {
		Logger.info("MainActivity", "onEventLogin");

		// loginState is set before updateFragments so the call can apply it at once, or keep it
		// for onResume if the activity is paused.
		recentMessageFragment.reloadMessages();
		loginState = true;
		updateFragments();
		if(pager.getCurrentItem() == 3 && userCenterFragment != null){
			userCenterFragment.showCoverTipIfNeeded();
		}
	}

	@Subscriber(tag = "logout")
	public void onEventLogout() {
		Logger.info("MainActivity", "onEventLogout");

		recentMessageFragment.switchToNotLogin();
		
		loginState = false;
		updateFragments();
		// On logout the dot is hidden without consulting the unread count.
		if(newMessageDot != null){
			newMessageDot.setVisibility(View.GONE);
		}
	}

	@Subscriber(tag = "message_received")
	public void onEventMessageReceived(long tid, Message msg) {
		if (recentMessageFragment != null) {
			recentMessageFragment.onMessageSent();
		}
		updateMessageDot();
	}

	@Subscriber(tag = "message_sent")
	public void onEventMessageSent(long tid, int ret, Message msg) {
		if (recentMessageFragment != null) {
			recentMessageFragment.onMessageSent();
		}
		updateMessageDot();
	}
	
	@Subscriber(tag = "message_readed")
	public void onEventMessageReaded() {
		if (recentMessageFragment != null) {
			recentMessageFragment.onMessageSent();
		}
		updateMessageDot();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles relaunches that reach this existing instance, such as one from a notification.
		// getIntent in initViews would still return the original launch intent.
		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The unread count may have changed while paused, so the dot is recomputed on every
		// resume.
		updateMessageDot();
		
		paused = false;
		Logger.info("MainActivity", "resume");
		updateFragments();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void startActivity(Intent intent) {
		// startActivity and startActivityForResult check the same version threshold, so every
		// launch from this activity behaves alike.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT){
			// Below KitKat the activity is started without the transition animation
			super.startActivityNoAnim(intent);
		}else{
			super.startActivity(intent);
		}

	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT){
			// Below KitKat the activity is started without the transition animation
			super.startActivityForResultNoAnim(intent, requestCode);
		}else{
			super.startActivityForResult(intent, requestCode);
		}
	}
}
