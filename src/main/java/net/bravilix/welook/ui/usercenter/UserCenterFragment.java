/*
 * Hosts the user center tab; its container holds a UserCenterLoginView when logged out or a
 * LoggedInUserCenterView when logged in, chosen in bindViews. Pulling the logged-in list to
 * refresh sends an AliveCheckRequest, and refreshListener passes the result to the session account
 * and back into the view. A broadcast receiver, registered on attach and unregistered on detach,
 * updates the notification badge from the stored count. onResume rebinds user data only when its
 * last-update time has changed and may show a cover tip.
 */
package net.bravilix.welook.ui.usercenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.display.DensityUtils;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.AliveCheckRequest;
import net.bravilix.welook.protocol.bean.AliveCheckResponse;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.activity.MainActivity;
import net.bravilix.welook.ui.activity.NotificationCenterActivity;
import net.bravilix.welook.ui.activity.settings.SettingsActivity;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.cover.TipCoverDialog;
import net.bravilix.welook.ui.views.PullRefreshListener;
import net.bravilix.welook.util.PreferenceHelper;
import net.bravilix.welook.util.ToastHelper;

@LayoutBinding(layout = R.layout.fragment_user_center)
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	@ViewBinding(id = R.id.content)
	ViewGroup contentContainer;

	@ViewBinding(id = R.id.event, clickable = true)
	ImageButton notificationButton;

	@ViewBinding(id = R.id.setting, clickable = true)
	ImageButton settingsButton;

	@ViewBinding(id = R.id.events_ind)
	View notificationDot;

	BroadcastReceiver eventReceiver;

	UserCenterLoginView loggedOutView;
	LoggedInUserCenterView loggedInView;

	UserInfo userInfo;
	boolean attached = false;

	long lastUpdateTime = 0;

	/**
	 * Null until the first switch, so the first bindViews always builds a view; after that it
	 * rebuilds only when the login state changes.
	 */
	Boolean lastLoginState = null;

	/**
	 * Logged out hides both the button and the dot; logged in shows the button, and shows the dot
	 * only when the stored count nc is above zero.
	 */
	final void updateNotificationBadge() {
		int nc = PreferenceHelper.readInt(getActivity(), "nc", 0);
		if (!AppSession.instance().isLoggedIn()) {
			notificationDot.setVisibility(View.GONE);
			notificationButton.setVisibility(View.GONE);
		} else if (nc > 0) {
			notificationDot.setVisibility(View.VISIBLE);
			notificationButton.setVisibility(View.VISIBLE);
		} else {
			notificationDot.setVisibility(View.GONE);
			notificationButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		if (loggedInView == null) {
			updateNotificationBadge();
		}

	}

	/**
	 * Skipped entirely while the container is unbound; lastLoginState stays unchanged, so the next
	 * bindViews tries again.
	 */
	public void switchToLoginState(boolean logged) {
		Logger.debug("UserCenterFragment", "switchToState:" + logged);
		if (contentContainer != null) {
			lastLoginState = logged;
			if (!logged) {
				contentContainer.removeAllViews();
				loggedInView = null;
				loggedOutView = new UserCenterLoginView(getActivity(), getLayoutInflater(getArguments()),
						contentContainer);
			} else {
				loggedOutView = null;
				userInfo = AppSession.instance().getUserInfo();
				contentContainer.removeAllViews();
				loggedInView = new LoggedInUserCenterView(getActivity(), getLayoutInflater(getArguments()),
						contentContainer, userInfo);
				loggedInView.setLoading(true);
				loggedInView.refreshList.setOnRefreshListener(new PullRefreshListener() {

					@Override
					public void onRefresh() {
						AliveCheckRequest request = new AliveCheckRequest();
						new NetTask(ServerConfig.getUrlAliveCheck(), request, AliveCheckResponse.class, refreshListener)
								.start();

					}

					@Override
					public void onLoadMore() {

					}
				});
			}
		}
	}

	/**
	 * Handles the alive-check reply: it ends the refresh, hands the result to the session account,
	 * then redraws. Replies that arrive after a switch to logged out are dropped because
	 * loggedInView is null.
	 */
	final ResponseCallback refreshListener = new ResponseCallback() {

		@Override
		public void onResult(int resultCode, Object request, Object data) {
			if (loggedInView == null) {
				return;
			}
			loggedInView.refreshList.finishRefresh();
			AccountInfo info = AppSession.instance().getAccount();
			if (info != null) {
				info.onResult(resultCode, request, data);
				loggedInView.adapter.notifyDataSetChanged();

				// data is cast to AliveCheckResponse; a nonzero log_status in its user info shows
				// a toast.
				AliveCheckResponse resp = (AliveCheckResponse) data;
				if (resp != null) {
					if (resp.getUserinfo().getLog_status() != 0) {

						new ToastHelper(App.getContext()).showToastText("注意:日志上报已打开！谢谢您的配合");
					}
				}

				if (AppSession.instance().isLoggedIn()) {
					loggedInView.setUserInfo(AppSession.instance().getUserInfo());
				}
			}
		}
	};

	@Override
	protected void initListeners() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (loggedInView != null) {
			loggedInView.onSaveState(outState);
		}
	}

	/**
	 * Both the event and logout actions are registered, but only event intents update the badge.
	 */
	public void registerEventReceiver() {
		eventReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Logger.warn("UserCenterFragment", "onReceive" + intent);
				if (intent == null || intent.getAction() == null) {
					return;
				}
				if (TextUtils.equals(intent.getAction(), "event")) {
					updateNotificationBadge();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("event");
		filter.addAction("logout");
		getActivity().registerReceiver(eventReceiver, filter);
	}

	/**
	 * The field is cleared even when there is no activity, so a second call does nothing.
	 */
	public void unregisterEventReceiver() {
		if (eventReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(eventReceiver);
		}
		eventReceiver = null;
	}

	protected void bindViews() {
		boolean logged = AppSession.instance().isLoggedIn();
		if (lastLoginState == null || lastLoginState != logged) {
			switchToLoginState(logged);
		}
		// The logged-out view is refreshed on every bind, even when no switch took place.
		if (loggedOutView != null) {
			loggedOutView.refresh();
		}

	}

	/**
	 * Shows the tip only while statsHelper.enabled is false, and sets it to true (also writing
	 * ssct) when it does. It also requires the host to be MainActivity on tab 3 and a user with an
	 * empty cover.
	 */
	public void showCoverTipIfNeeded() {
		userInfo = AppSession.instance().getUserInfo();

		if (!AppSession.instance().statsHelper.enabled) {
			if (((MainActivity) getActivity()).currentTab == 3) {
				if (userInfo != null) {
					if (TextUtils.isEmpty(userInfo.getCover())) {
						AppSession.instance().statsHelper.enabled = true;
						PreferenceHelper.writeBoolean(getActivity().getBaseContext(), "ssct", true);
						TipCoverDialog dialog = new TipCoverDialog(getActivity());
						// The empty height is 45 dp plus 28% of the screen width plus 15 dp; with
						// a width of 1080, integer steps give 60480, then 604, then 302 px.
						int c = DensityUtils.dpToPx(getActivity().getBaseContext(), 45) + getResources().getDisplayMetrics().widthPixels
								* 56 / 100 / 2 + DensityUtils.dpToPx(getActivity().getBaseContext(), 15);
						dialog.setEmptyHeight(c);
						dialog.show();
					}

				}

			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("UserCenterFragment", "onActivityResult req:" + requestCode + ",res:" + resultCode);
		// Only RESULT_OK results reach the logged-in view; other result codes are dropped.
		if (resultCode == Activity.RESULT_OK) {
			if (loggedInView != null) {
				loggedInView.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		registerEventReceiver();
	}

	public void onClick(View v) {
		if (v == notificationButton) {
			startActivity(new Intent(getActivity(), NotificationCenterActivity.class));
			notificationDot.setVisibility(View.GONE);
		} else if (v == settingsButton) {
			startActivity(new Intent(getActivity(), SettingsActivity.class));
		}

	}

	public void onDetach() {
		super.onDetach();
		unregisterEventReceiver();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		Logger.debug("UserCenterFragment", "onResume1");
		super.onResume();
		if (AppSession.instance().isLoggedIn()) {
			userInfo = AppSession.instance().getUserInfo();
			updateNotificationBadge();
			// lastUpdateTime starts at 0, so the first resume rebinds unless the user's value is
			// also 0; later resumes rebind only when it changes.
			if (userInfo != null && (userInfo.getLastUpdate() != lastUpdateTime)) {
				Logger.debug("UserCenterFragment", userInfo.getLastUpdate() + "," + lastUpdateTime);
				lastUpdateTime = userInfo.getLastUpdate();
				if (loggedInView != null) {
					loggedInView.setUserInfo(userInfo);
				} else {
					Logger.error("UserCenterFragment", "view is null");
				}
			} else {
				Logger.debug("UserCenterFragment", "not changed!");
			}
			showCoverTipIfNeeded();
		}
	}

}
