/*
 * Shows the recommended users kept in a session-wide RefreshListHolder from AppSession and fetches
 * them through NetTask. The holder calls onRefresh, which sends a RecommendUserListRequest. The
 * response reaches onResult, which drops blocked users and the current user, replaces the holder's
 * contents and hands them to the adapter. initListeners wires the holder, the adapter and the
 * helper classes, then posts RecommendedUserFirstShowTask to choose the first view state.
 * currentTask holds one NetTask, and starting another cancels it.
 */
package net.bravilix.welook.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ListCallback;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.RecommendUserListRequest;
import net.bravilix.welook.protocol.bean.RecommendUserListResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.json_obj.RecomendUser;
import net.bravilix.welook.ui.adapter.RecommendUserAdapter;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

@LayoutBinding(layout = R.layout.activity_recommend_user_list)
public class RecomendedUserListActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, ResponseCallback, ListCallback {

	@ViewBinding(id = R.id.back, clickable = true)
	View backButton;
	@ViewBinding(id = R.id.title_text)
	TextView titleView;

	@ViewBinding(id = R.id.ptr_list)
	SwipeRefreshListView listView;

	RecommendUserAdapter adapter;

	NetTask currentTask;
	RefreshListHolder<RecomendUser> userList;
	Handler handler = new Handler();

	public RecomendedUserListActivity() {
	}

	/**
	 * Removes every user whose ID is in FriendManager's black list or equals the logged-in uid, in
	 * place, and returns the same list; a null list is returned as is. After a removal, i steps
	 * back so the element that slid into slot i is also tested. For example, in [a, b, c] with a
	 * blocked, b moves to index 0 and is still checked.
	 */
	public List<RecomendUser> removeBlockedUsers(List<RecomendUser> users) {
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				RecomendUser user = users.get(i);
				if (FriendManager.getInstance().getBlackIds()
						.contains(user.getID())
						|| user.getID() == AppSession.instance().getUid()) {
					users.remove(user);
					i--;
				}
			}
		}
		return users;
	}

	@Override
	public void onRefresh(final int dir, long fidTop, long fidBot) {
		RecommendUserListRequest rq = new RecommendUserListRequest();
		if (currentTask != null) {
			currentTask.cancel();
		}
		currentTask = new NetTask(ServerConfig.getUrlRecommendUser(), rq,
				RecommendUserListResponse.class, RecomendedUserListActivity.this);
		currentTask.setDelay(500L);
		currentTask.execute();
	}

	@Override
	public void onResult(int id, Object requestBean, Object result) {
		Response r = (Response) result;
		// A response that arrives after the activity began finishing changes no views.
		if (!RecomendedUserListActivity.this.isFinishing()) {
			Logger.debug("RecomendedUserLocationActivity", "onData");
			listView.finishLoad();
			// Result code 100 is the only success. Any other code, or a null response, keeps the
			// current rows and shows the empty state only when the adapter has none.
			if (r == null || r.getResult() != 100) {
				if (adapter.getCount() == 0) {
					showEmpty();
				}
				SessionManager.showError(RecomendedUserListActivity.this, id,
						r == null ? 100 : r.getResult());
				return;
			}
			if (requestBean instanceof RecommendUserListRequest) {
				RecommendUserListResponse rsp = (RecommendUserListResponse) result;
				// The holder is cleared before putItems, so each response replaces the list
				// instead of adding to it.
				userList.clear();
				userList.putItems(removeBlockedUsers(rsp.getRecomm()),
						1, 0L);
				if (userList.isEmptyAndLoaded()) {
					showEmpty();
				} else {
					listView.setStatus(3);
					adapter.setUsers(userList.getItems());
					Logger.debug("RecomendedUserLocationActivity",
							"userList.haveMore():" + userList.hasMore());
					listView.setLoadMoreOn(userList.hasMore());
					// Swipe refresh is switched off in every state this screen sets.
					listView.getSwipeRefreshLayout().setEnabled(false);
				}
			}
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		titleView.setText(R.string.recommend_user);
		userList = AppSession.instance().getRecommendUsers();
		// The holder outlives this activity, so this listener is cleared in onPause when finishing
		// and again in onDestroy.
		userList.setListener(this);
		adapter = new RecommendUserAdapter(RecomendedUserListActivity.this,
				userList.getItems());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		userList.hasMore();
		listView.setOnRefreshListener(new RecommendedUserRefreshListener(this));
		listView.setOnLoadMoreListener(new RecommendedUserLoadMoreListener(this));
		// Posting delays the first state choice until this setup pass returns, when the adapter
		// and listeners are already in place.
		rootView.post(new RecommendedUserFirstShowTask(this));
	}

	@Override
	protected void initData() {

	}

	public void showLoading() {
		Logger.debug("RecomendedUserLocationActivity", "uiLoading");
		listView.setStatus(1);
		adapter.clear();
		listView.getSwipeRefreshLayout().setEnabled(false);
	}

	public void showEmpty() {
		Logger.debug("RecomendedUserLocationActivity", "uiEmpty");
		listView.setEmptyText(0, R.string.no_saved_loc);
		listView.setStatus(2);
		adapter.clear();
		listView.getSwipeRefreshLayout().setEnabled(false);
		// An empty recommendation list closes this activity once the empty state is set.
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userList.setListener(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.isFinishing()) {
			if (currentTask != null) {
				currentTask.cancel();
			}
			if (userList != null) {
				userList.setListener(null);
			}
		}
	}

}
