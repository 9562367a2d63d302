/*
 * Shows a user's posts in a ViewPager with a four-title indicator. The user's id, nickname and
 * avatar arrive as the intent extras "uid", "nickname" and "avatar", and a uid of 0 closes the
 * screen at once. The title uses one string for the logged-in user and another, built from the
 * abbreviated nickname, for anyone else. When topicFragment is set, the user details are saved
 * with the instance state and handed back to the topic and comment pages on restore.
 */
package net.bravilix.welook.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.views.pager.TitlePageIndicator;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.fragment.MyCommentFragment;
import net.bravilix.welook.ui.fragment.MyTopicFragment;
import net.bravilix.welook.ui.fragment.MyTopicPFragment;
import net.bravilix.welook.util.StringHelper;

@LayoutBinding(layout = R.layout.activity_my_teizi)
public class MyTieziActivity extends BaseFragmentActivity {
	
	@ViewBinding(id = R.id.back, clickable = true)
	View backButton;

	@ViewBinding(id = R.id.title_text)
	TextView titleView;

	@ViewBinding(id = R.id.indicator)
	TitlePageIndicator indicator;

	@ViewBinding(id = R.id.pager)
	ViewPager pager;
	
	MyTieziPagerAdapter adapter;

	long userId;
	String nickname;
	String avatar;
	MyTopicFragment topicFragment;
	MyTopicPFragment topicPFragment;
	MyCommentFragment commentFragment;

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		// Extras are read here rather than in initData. A missing uid defaults to 0, which
		// finishes the activity below.
		userId = getIntent().getLongExtra("uid", 0);
		nickname = getIntent().getStringExtra("nickname");
		avatar = getIntent().getStringExtra("avatar");
		
		Logger.info("MyTieziActivity", "initData:" + userId);
		
		if(userId == 0){
			finish();
		}else{
			adapter = new MyTieziPagerAdapter(this, getSupportFragmentManager());

			// Fading is off, and the two title colors are passed as gray then orange.
			indicator.setFades(false);
			// Binds the four title views page1 to page4, one per pager page.
			indicator.setTitleViews(findViewById(R.id.page_indicator_text), R.id.page1, R.id.page2, R.id.page3, R.id.page4);
			indicator.setTitleColors(getResources().getColor(R.color.text_gray),
					getResources().getColor(R.color.text_orange));

			pager.setAdapter(adapter);

			indicator.setViewPager(pager);
			
			if (userId == AppSession.instance().getUid()) {
				titleView.setText(R.string.my_tiezi);
			}else{
				String title = getResources().getString(R.string.somebodys_tiezi, StringHelper.abbreviate(nickname));
				titleView.setText(title);
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			// Request code 2010 with RESULT_OK makes the topic page re-check its empty state.
			if(requestCode == 2010){
				topicFragment.refreshEmptyState();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == backButton){
			finish();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		if(topicFragment != null){
			// The saved uid wins; the value read from the intent stays only if the key is absent.
			userId = savedInstanceState.getLong("uid", userId);
			nickname = savedInstanceState.getString("nickname");
			avatar = savedInstanceState.getString("avatar");
			Logger.info("MyTieziActivity", "onRestoreInstanceState:" + userId);
			topicFragment.setUserId(userId);
			commentFragment.setUserInfo(userId, nickname, avatar);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save and restore use the same topicFragment check, keeping the keys written here in step
		// with those read in onRestoreInstanceState.
		if(topicFragment != null){
			Logger.info("MyTieziActivity", "onSaveInstanceState:" + userId);
			outState.putLong("uid", userId);
			outState.putString("nickname", nickname);
			outState.putString("avatar", avatar);
		}
	}
}
