/*
 * Builds the logged-in user center inside a given container by inflating the layout and finding
 * its PullRefreshList. The list gets a UserCenterHeadView as header and a UserCenterAdapter that
 * is built from this object. setUserInfo keeps the header bound to the current UserInfo and
 * refreshes the adapter once it exists. Activity results and saved state are passed on to the
 * header. With a null UserInfo nothing is inflated and refreshList stays null.
 */
package net.bravilix.welook.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.views.PullRefreshList;

public class LoggedInUserCenterView {
	Activity activity;
	LayoutInflater layoutInflater;
	@ViewBinding(id = R.id.list)
	public PullRefreshList refreshList;
	UserInfo userInfo;
	UserCenterHeadView header;
	UserCenterAdapter adapter;
	boolean loading = false;
	boolean isSelf;

	public LoggedInUserCenterView(Activity activity, LayoutInflater layoutInflater, ViewGroup container, UserInfo userInfo) {
		this.activity = activity;
		this.layoutInflater = layoutInflater;
		if (userInfo != null) {
			// setUserInfo runs first so the header exists before setHeaderView; its adapter
			// refresh is skipped because the adapter is not built yet.
			setUserInfo(userInfo);
			isSelf = userInfo.getUserid() == AppSession.instance().getUid();
			container.addView(View.inflate(activity, R.layout.fragment_user_center_logedin, null));
			refreshList = (PullRefreshList) container.findViewById(R.id.list);
			refreshList.setHeaderView(header);
			refreshList.prepare();
			adapter = new UserCenterAdapter(this);
			refreshList.setAdapter(adapter);

			// Refreshes the adapter a second time, 100 ms after setup, through the list's message
			// queue.
			refreshList.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			}, 100);
		}

	}

	public void onActivityResult(int reqCode, int resCode, Intent data) {
		if (header != null) {
			header.onActivityResult(reqCode, resCode, data);
		}
	}

	public void onSaveState(Bundle outState) {
		if (header != null) {
			header.saveDialogState(outState);
		}
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
		if (info != null) {
			if (header == null) {
				header = new UserCenterHeadView(activity);
			}
			header.setUserInfo(info);
			header.setActivity(activity);
			header.bindUserInfo();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

}
