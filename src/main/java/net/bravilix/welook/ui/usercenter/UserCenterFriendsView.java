/*
 * Shows a user's friend, follower and following counts plus up to five friend avatars, and opens
 * that user's friend list when tapped. bind does all the work and reads forceShow once, so
 * setForceShow must come first; setUserInfo only stores the user and changes nothing on screen.
 * When the lowest privacy bit is set and forceShow is false, the counts read 0 and a hidden-list
 * message replaces the avatars. In that case the row also stops being clickable.
 */
package net.bravilix.welook.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.activity.FriendListActivity;
import net.bravilix.welook.ui.views.RoundImageView;
import net.bravilix.welook.util.ImageDisplayer;

public class UserCenterFriendsView extends LinearLayout{
	LinearLayout friendsCountRoot;
	TextView friendsCount;
	TextView followerCount;
	TextView followingCount;
	RelativeLayout friendsList;
	View avatarWrapper;
	TextView emptyText;

	/**
	 * Five avatar slots, filled from the layout's avatar1 to avatar5; bind never shows more than
	 * this many.
	 */
	RoundImageView[] avatarViews = new RoundImageView[5];

	UserInfo userInfo;

	Activity activity;
	
	boolean forceShow = false;

	public UserCenterFriendsView(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.user_center_friends_view, this);
		friendsCountRoot = (LinearLayout) findViewById(R.id.friends_count_root);
		friendsCount = (TextView) findViewById(R.id.friends_count);
		followerCount = (TextView) findViewById(R.id.follower_count);
		followingCount = (TextView) findViewById(R.id.following_count);
		friendsList = (RelativeLayout) findViewById(R.id.friends_list);
		
		avatarViews[0] = (RoundImageView) friendsList.findViewById(R.id.avatar1);
		avatarViews[1] = (RoundImageView) friendsList.findViewById(R.id.avatar2);
		avatarViews[2] = (RoundImageView) friendsList.findViewById(R.id.avatar3);
		avatarViews[3] = (RoundImageView) friendsList.findViewById(R.id.avatar4);
		avatarViews[4] = (RoundImageView) friendsList.findViewById(R.id.avatar5);
		
		avatarWrapper = friendsList.findViewById(R.id.avatar_wrapper);
		emptyText = (TextView) findViewById(R.id.empty_text);
	}
	
	public void bind(final UserInfo userInfo, final Activity activity) {
		this.userInfo = userInfo;
		this.activity = activity;
		boolean visible = true;
		if(userInfo.getUserid() == AppSession.instance().getUid()) {

		}
		// Only the lowest bit of the privacy mask decides whether the list is hidden.
		visible = (userInfo.getPrivacy() & 0x1) == 0;
		
		if(!forceShow && !visible) {
			friendsCount.setText("0");
			followerCount.setText("0");
			followingCount.setText("0");
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.friens_list_is_hidden);
			avatarWrapper.setVisibility(View.GONE);
			// Removing the listener stops a hidden list from being opened through a listener left
			// over from an earlier bind of a recycled row.
			setOnClickListener(null);
		} else {
			friendsCount.setText("" + userInfo.getFriendCount());
			followerCount.setText("" + userInfo.getFollower());
			followingCount.setText("" + userInfo.getFollowing());
			
			// A positive friend count shows the avatar strip even when the avatar list is empty;
			// every slot is then hidden by the second loop.
			if(userInfo.getFriendCount() > 0) {
				emptyText.setVisibility(View.GONE);
				avatarWrapper.setVisibility(View.VISIBLE);
				int index = 0;
				// Fills slots from the front, stopping at the list size or five, and the next loop
				// hides the rest: with three avatars, slots 0 to 2 show and 3 and 4 are gone. The
				// hiding matters because a recycled row may still show slots from a user with more
				// avatars.
				for(; index < userInfo.getFriend().getAvatar().size() && index < 5; index++) {
					String avatarUrl = userInfo.getFriend().getAvatar().get(index);
					RoundImageView riv = avatarViews[index];
					riv.setVisibility(View.VISIBLE);
					ImageDisplayer.displayAvatar(riv, avatarUrl);
				}
				for(; index < 5; index++) {
					avatarViews[index].setVisibility(View.GONE);
				}
			} else {
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(R.string.friens_list_empty1);
				avatarWrapper.setVisibility(View.GONE);
			}
			
			friendsList.requestLayout();
			
			// The listener reads the activity field, which is refreshed on every bind, but takes
			// the user id from this call's userInfo; each bind replaces the listener, so the id
			// stays current.
			setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserCenterFriendsView.this.activity, FriendListActivity.class);
					intent.putExtra("uid", userInfo.getUserid());
					UserCenterFriendsView.this.activity.startActivity(intent);
				}});
		}
	}
	
	public void setForceShow(boolean forceShow) {
		this.forceShow = forceShow;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
