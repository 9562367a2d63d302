/*
 * Shows another user's profile and lets the viewer follow, unfollow or blacklist them.
 * loadIntentArgs reads the uid and loadUserInfo requests the profile. Every network reply, for the
 * profile or for a relation change, comes back to onResult, which first ends the progress and
 * refresh indicators. The profile reply sets userInfo, which showBlacklistConfirm and the relation
 * branch rely on, and builds the user-centre view once. Relation changes go through
 * changeFriendRelation, either directly or from dialog and menu listeners; on success they update
 * FriendManager, the database, the buttons and send a "friend_modify" broadcast.
 */
package net.bravilix.welook.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.display.DensityUtils;
import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ChangeFriendListRequest;
import net.bravilix.welook.protocol.bean.ChangeFriendListResponse;
import net.bravilix.welook.protocol.bean.GetUserInfoRequest;
import net.bravilix.welook.protocol.bean.GetUserInfoResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.dialogs.OptionDialog;
import net.bravilix.welook.ui.dialogs.PopupMenuDialog;
import net.bravilix.welook.ui.usercenter.LoggedInUserCenterView;

@LayoutBinding(layout = R.layout.activity_view_user_info)
public class ViewUserInfoActivity extends BaseFragmentActivity implements ResponseCallback {
	@ViewBinding(id = R.id.back, clickable = true)
	View backView;
	
	@ViewBinding(id = R.id.menu, clickable = true)
	ImageButton menuButton;
	
	@ViewBinding(id = R.id.divider)
	View firstDivider;
	
	@ViewBinding(id = R.id.divider1)
	View secondDivider;
	
	@ViewBinding(id = R.id.divider2)
	View thirdDivider;
	
	@ViewBinding(id = R.id.bottom_view)
	View bottomView;
	
	@ViewBinding(id = R.id.send_message, clickable = true)
	View sendMessageView;
	
	@ViewBinding(id = R.id.attention, clickable = true)
	View attentionView;
	
	@ViewBinding(id = R.id.report, clickable = true)
	View reportView;
	
	@ViewBinding(id = R.id.loading_view_root)
	View loadingView;
	
	@ViewBinding(id = R.id.content)
	ViewGroup contentView;
	
	/**
	 * Read from the "uid" extra; 0 means none was given and closes the activity.
	 */
	long userId;
	
	boolean fromChat;
	
	LoggedInUserCenterView userCenterView;
	
	/**
	 * Null until the first successful profile reply, then replaced by each later one.
	 */
	UserInfo userInfo;
	
	/**
	 * Set after any successful relation change; onBackPressed turns it into RESULT_OK.
	 */
	boolean relationChanged = false;

	@Override
	protected void initViews() {
		// The viewer's own profile gets no message, follow or report bar; loadIntentArgs makes the
		// same check for the uid it reads.
		if (userId == AppSession.instance().getUid()) {
			bottomView.setVisibility(View.GONE);
			firstDivider.setVisibility(View.GONE);
		}
		
		// The menu stays hidden until a profile reply shows the user is a friend or followed.
		menuButton.setVisibility(View.GONE);
	}
	
	/**
	 * Picks the toast from the request's type and action; types other than following and blacklist
	 * show nothing. onErrorCode is used here for the success messages as well.
	 */
	private void showActionResult(int action, int type) {
		
		if (type == Friend.Type.TYPE_FOLLOWING.value) {
			if (action == ChangeFriendListRequest.Action.ADD.value) {
				onErrorCode(R.string.follow_success);
			} else {
				onErrorCode(R.string.unfollow_success);
			}
		} else if (type == Friend.Type.TYPE_BLACK_LIST.value) {
			if (action == ChangeFriendListRequest.Action.ADD.value) {
				onErrorCode(R.string.black_success);
			} else {
				onErrorCode(R.string.unblack_success);
			}
		}
	}
	
	/**
	 * The wait indicator is cleared by onFinished in onResult. The reply is handled in the
	 * ChangeFriendListResponse branch there.
	 */
	final void changeFriendRelation(int type, int action) {
		ChangeFriendListRequest request = new ChangeFriendListRequest();
		
		request.setType(type);
		request.setAction(action);
		request.setUid(userId);
		onProgress(R.string.please_wait_moment);
		
		new NetTask(ServerConfig.getUrlModifyFriend(), request, ChangeFriendListResponse.class, this).start();
	}
	
	private void showMoreMenu() {
		PopupMenuDialog menu = new PopupMenuDialog(this);
		// Places the menu just below the button: the button's height plus 2 dp, e.g. 48 px + 2 px
		// at density 1.
		menu.setPaddingTop(menuButton.getHeight() + DensityUtils.dpToPx(this, 2.0F));
		menu.setPaddingRight(DensityUtils.dpToPx(this, 9.0F));
		menu.setWidth(getResources().getDimensionPixelSize(R.dimen.popup_menu_width));
		menu.setMode(3);
		
		// item ids 100 and 101 are handled by UserInfoMenuListener
		if (userId != AppSession.instance().getUid()) {
			// On the viewer's own profile no items are added, so the menu opens empty.
			menu.addItem(R.string.remove_follow, 100);
			menu.addItem(R.string.black_report, 101);
		}
		
		menu.setItemClickListener(new UserInfoMenuListener(this));
		
		menu.show();
	}
	
	/**
	 * A non-null, nonzero blacklist flag only shows a toast. Otherwise, once the profile has
	 * loaded, the user is asked to confirm.
	 */
	final void showBlacklistConfirm() {
		if (userInfo == null) {
			return;
		}
		if (userInfo.getBlacklist() != null && userInfo.getBlacklist() != 0) {
			onMessage(getResources().getString(R.string.already_in_black_list));
		} else {
			OptionDialog dialog = new OptionDialog(this);
			// Chooses tip_unfollow_and_black when the following bit is set in the relation,
			// otherwise tip_add_black.
			if ((userInfo.getRelation() & Friend.Type.TYPE_FOLLOWING.value) != 0) {
				dialog.setContentText(R.string.tip_unfollow_and_black);
			} else {
				dialog.setContentText(R.string.tip_add_black);
			}
			
			// Cancel only dismisses the dialog; confirm sends a blacklist ADD through
			// changeFriendRelation.
			dialog.setFirstButton(R.string.cancel, new BlacklistCancelListener(this));
			
			dialog.setSecondButton(R.string.sure, new BlacklistConfirmListener(this));
			
			dialog.setCancelable(true);
			dialog.show();
		}
	}
	
	final void unfollowUser() {
		// Reached from menu item 100.
		changeFriendRelation(Friend.Type.TYPE_FOLLOWING.value, ChangeFriendListRequest.Action.DELETE.value);
	}
	
	private void followUser() {
		
		// A user in FriendManager's blacklist ids needs confirmation first; confirming sends the
		// same following ADD as the else branch.
		if (FriendManager.getInstance().getBlackIds().contains(userId)) {
			OptionDialog dialog = new OptionDialog(this);
			dialog.setContentText(R.string.remove_from_black_and_follow);
			
			dialog.setFirstButton(R.string.cancel, new UnblockFollowCancelListener(this));
			
			dialog.setSecondButton(R.string.sure, new UnblockFollowConfirmListener(this));
			
			dialog.setCancelable(true);
			dialog.show();
		} else {
			changeFriendRelation(Friend.Type.TYPE_FOLLOWING.value, ChangeFriendListRequest.Action.ADD.value);
		}
	}
	
	/**
	 * The reply reaches onResult, and a failed reply closes the activity.
	 */
	final void loadUserInfo() {
		GetUserInfoRequest request = new GetUserInfoRequest();
		request.setUserid(userId);
		
		new NetTask(ServerConfig.getUrlGetUserInfo(), request, GetUserInfoResponse.class, this).start();
	}
	
	/**
	 * Needs userInfo to be set; it runs after each successful profile reply and after each
	 * relation change.
	 */
	private void saveFriendToDb() {
		Friend friend = FriendManager.getInstance().getFriend(userId);
		boolean exists = true;
		
		// A friend not yet cached is created and handed to FriendManager before its fields are
		// filled.
		if (friend == null) {
			friend = new Friend();
			exists = false;
			FriendManager.getInstance().cacheFriend(friend);
		}
		
		friend.setAvatar(userInfo.getAvatar());
		friend.setUid(userId);
		// The profile's relation value becomes the friend's type.
		friend.setType(userInfo.getRelation());
		friend.setDescription(userInfo.getDescription());
		friend.setGender(userInfo.getSex());
		friend.setNickname(userInfo.getNickname());
		
		if (exists) {
			DbHelper.getInstance().insert(friend, DbHelper.getInstance().friendTable);
		} else {
			DbHelper.getInstance().update(friend, DbHelper.getInstance().friendTable);
		}
		
	}
	
	@Override
	public void onResult(int msgType, Object request, Object response) {
		
		Response res = (Response)response;
		
		// Any reply, success or failure, ends a pull-to-refresh in progress.
		if (userCenterView != null) {
			userCenterView.refreshList.finishRefresh();
		}
		
		onFinished();
		// Only a result of 100 takes the success paths; any other result, or a null response,
		// falls to the failure branch.
		if (res != null && res.getResult() == 100) {
			if (res instanceof GetUserInfoResponse) {
				GetUserInfoResponse rsp = (GetUserInfoResponse)response;
				
				contentView.setVisibility(View.VISIBLE);
				
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				
				userInfo = rsp.getUserinfo();
				// The returned user info is tagged with the uid it was requested for.
				userInfo.setUserid(userId);
				
				saveFriendToDb();
				
				// Friends and followed users lose the follow and report buttons and get the menu
				// with unfollow and blacklist instead; otherwise only the menu is hidden.
				if (userInfo.getRelation() == Friend.Type.TYPE_FRIEND.value || userInfo.getRelation() == Friend.Type.TYPE_FOLLOWING.value) {
					secondDivider.setVisibility(View.GONE);
					thirdDivider.setVisibility(View.GONE);
					attentionView.setVisibility(View.GONE);
					reportView.setVisibility(View.GONE);
					menuButton.setVisibility(View.VISIBLE);
				} else {
					menuButton.setVisibility(View.GONE);
				}
				
				// Built only once; later replies, such as after a refresh, only pass the new
				// userInfo.
				if (userCenterView == null) {
					userCenterView = new LoggedInUserCenterView(this, getLayoutInflater(), contentView, userInfo);
					userCenterView.refreshList.setOnRefreshListener(new UserInfoRefreshListener(this));
				}
				
				userCenterView.setUserInfo(userInfo);
			} else if (response instanceof ChangeFriendListResponse) {

				// The request, not the response, tells which type and action were applied.
				ChangeFriendListRequest req = (ChangeFriendListRequest)request;
				showActionResult(req.getAction(), req.getType());
				
				req = (ChangeFriendListRequest)request;
				Friend friend = FriendManager.getInstance().getFriend(userId);
				// The new friend is built from userInfo and the cached friend. The relation is
				// then read back from FriendManager after updateRelation has applied the change.
				Friend newfriend = Friend.fromUserInfo(userInfo, friend, userId);
				FriendManager.getInstance().updateRelation(req.getType(), req.getAction(), userId, newfriend);
				
				userInfo.setRelation(FriendManager.getInstance().getFriend(userId).getType());
				
				userInfo.setBlacklist(newfriend.getBlack());
				
				saveFriendToDb();
				
				// When the resulting relation is the blacklist type, the flag follows the action:
				// ADD sets 1, otherwise 0. This runs after saveFriendToDb has already stored the
				// friend.
				if (userInfo.getRelation() == Friend.Type.TYPE_BLACK_LIST.value) {
					userInfo.setBlacklist(req.getAction() == ChangeFriendListRequest.Action.ADD.value ? 1 : 0);
				}
				
				relationChanged = true;
				
				// Unlike the profile branch, other relations bring the follow and report buttons
				// back, e.g. right after unfollowing.
				if (userInfo.getRelation() == Friend.Type.TYPE_FRIEND.value || userInfo.getRelation() == Friend.Type.TYPE_FOLLOWING.value) {
					secondDivider.setVisibility(View.GONE);
					thirdDivider.setVisibility(View.GONE);
					attentionView.setVisibility(View.GONE);
					reportView.setVisibility(View.GONE);
					menuButton.setVisibility(View.VISIBLE);
				} else {
					secondDivider.setVisibility(View.VISIBLE);
					thirdDivider.setVisibility(View.VISIBLE);
					attentionView.setVisibility(View.VISIBLE);
					reportView.setVisibility(View.VISIBLE);
					menuButton.setVisibility(View.GONE);
				}
				
				// Other screens learn of the change through sendFollowMessage and the
				// "friend_modify" broadcast.
				FriendManager.getInstance().sendFollowMessage(userId, req.getType(), req.getAction());
				
				sendBroadcast(new Intent("friend_modify"));
			}
		} else {
			// A failed profile load closes the screen; a failed relation change only shows
			// operation_fail.
			if (request instanceof GetUserInfoRequest) {
				finish();
			} else {
				onErrorCode(R.string.operation_fail);
			}
		}
	}
	
	protected void loadIntentArgs(Intent intent) {
		userId = intent.getLongExtra("uid", 0);
		fromChat = intent.getBooleanExtra("from_chat", false);
		
		// A missing uid extra defaults to 0 and closes the activity.
		if (userId == 0) {
			finish();
		} else {
			if (AppSession.instance().getUid() == userId) {
				bottomView.setVisibility(View.GONE);
				firstDivider.setVisibility(View.GONE);
			}
			
			// Content stays hidden behind the loading view until the profile reply arrives.
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			
			loadUserInfo();
		}
	}

	@Override
	protected void initListeners() {
		loadIntentArgs(getIntent());
	}
	
	@Override
	public void onBackPressed() {
		// RESULT_OK tells the caller that a relation changed at least once while this screen was
		// open.
		if (relationChanged) {
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if (backView == v) {
			onBackPressed();
		} else if (v == sendMessageView) {
			// Opens a chat with the viewed user.
			Intent i = new Intent(this, ChatActivity.class);
			i.putExtra("uid", userId);
			startActivity(i);
		} else if (v == attentionView) {
			followUser();
		} else if (v == reportView) {
			showBlacklistConfirm();
		} else if (menuButton == v) {
			showMoreMenu();
		}
	}
	
	/**
	 * A new intent reloads the screen for its uid, while relationChanged keeps its value.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadIntentArgs(intent);
	}

}
