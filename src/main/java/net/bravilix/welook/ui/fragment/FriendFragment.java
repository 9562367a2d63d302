/*
 * Shows one type of friend relation list for one user, with paging. onCreateView builds or reuses
 * the root view, wires a FriendListAdapter and gesture listeners, then calls initListeners, which
 * picks a RefreshListHolder: the FriendManager cache for the signed-in user, a new one otherwise.
 * A loading or expired holder is cleared and asked for data with notifyLoadMore; the holder's
 * ListCallback is this fragment, whose onRefresh sends the request. onResult and applyFriendList
 * merge the reply and update the view, and a friendlist_update event redraws it from the holder.
 */
package net.bravilix.welook.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ListCallback;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.GetFriendListRequest;
import net.bravilix.welook.protocol.bean.GetFriendListResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.ui.adapter.FriendListAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import com.witness.utils.Logger;

public class FriendFragment extends BaseFragment implements
		View.OnClickListener, ResponseCallback , ListCallback{

	protected SwipeRefreshListView listView;

	protected FriendListAdapter adapter;

	protected long uid;

	RefreshListHolder<Friend> friends;
	List<Long> friendIds;
	/**
	 * Relation type sent in each request and used to pick the cache and the empty text; set
	 * through setType before the view is created.
	 */
	int type;

	/**
	 * Given to the adapter, and when true the rows also get a delete listener.
	 */
	boolean autoLoad = false;
	
	public FriendFragment() {
		// Registered from construction until onDestroy, independent of the view's lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public int setType(int type) {
		this.type = type;
		return type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view re-creation; a reused one is detached from its old
		// parent before being returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_friend_list,
					container, false);
		} else {
			try {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			} catch (Exception e) {
				// the view may not be attached to a parent
			}
		}
		// A new adapter is made on every call, even for a reused root view.
		adapter = new FriendListAdapter(getActivity(), type, autoLoad);
		
		if (autoLoad) {
			setDeleteListener();
		}
		
		listView = (SwipeRefreshListView) rootView.findViewById(R.id.ptr_list);
		listView.setOnRefreshListener(new FriendRefreshListener(this));
		listView.setOnLoadMoreListener(new FriendLoadMoreListener(this));
		listView.setAdapter(adapter);
		initListeners();
		return rootView;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * get_new is 1 for types 1 and 2, else 0, and uidLimit becomes uid_from either way; the third
	 * argument is unused and no earlier request is cancelled.
	 */
	@Override
	public void onRefresh(int type, long uidLimit, long ignored) {
		GetFriendListRequest request = new GetFriendListRequest();
		request.setType(this.type);
		request.setUid((int) uid);
		
		// types 1 and 2 ask for newer entries
		if (type == 1 || type == 2) {
			request.setGet_new(1);
		}
		else {
			request.setGet_new(0);
		}

		request.setUid_from((int) uidLimit);
		
		new NetTask(ServerConfig.getUrlFriend(), request,
				GetFriendListResponse.class, this).start();
	}

	@Override
	public void initListeners() {
		Logger.debug("FriendFragment" + type, "initData uid=" + uid);

		// The holder is chosen only once and reused later: for the signed-in user it is the one
		// FriendManager keeps for this type, otherwise a new holder using FriendManager's timeout.
		if (friends == null) {
			if (uid == AppSession.instance().getUid()) {
				friends = FriendManager.getInstance().getFriendCache(type);
				friendIds = FriendManager.getInstance().getIdList(type);
			} else {
				friends = new RefreshListHolder<Friend>(FriendManager.getInstance().timeoutMillis);
				friendIds = new ArrayList<Long>();
			}
		}

		if (listView != null) {
			friends.setListener(this);
			// A holder still loading or expired is cleared and reloaded; otherwise its items are
			// shown as they are, with no request.
			if (friends.loading || friends.isExpired()) {
				friends.clear();
				showLoading();
				friends.notifyLoadMore();
				
				// For the black list, FriendManager is also asked to request the id list again.
				if (type == Friend.Type.TYPE_BLACK_LIST.value) {
					clearCache();
				}
			} else {
				if (friends.isEmptyAndLoaded()) {
					showEmpty();
				}
				else {
					listView.setStatus(3);
					adapter.setFriends(friends.getItems());
					listView.setLoadMoreOn(friends.hasMore());
				}

			}
			// Swipe-to-refresh is disabled after every setup; applyFriendList and showEmpty
			// disable it too.
			listView.getSwipeRefreshLayout().setEnabled(false);
		}
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public void setDeleteListener() {
		adapter.setListener(new FriendDeleteListener(this));
	}

	public void clearCache() {
		FriendManager.getInstance().requestFriendIds(type);
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	/** Reloads the list from the server after a relation change. */
	public void refresh() {
		// Does nothing before initListeners has chosen a holder; setting dirty and rerunning
		// initListeners lets it decide between reloading and redrawing.
		if (friends != null) {
			friends.dirty = true;
			initListeners();
		}
	}

	@Subscriber(tag = "friendlist_update")
	public void onEventFriendListUpdate() {
		// Only a non-empty holder is drawn; an empty one leaves the current view as it is.
		if (friends != null && friends.getItems().size() > 0) {
			listView.setStatus(3);
			listView.setLoadMoreOn(friends.hasMore());
			adapter.setFriends(friends.getItems());
		}
	}

	@Override
	public void onResult(int error, Object request1, Object response1) {
		Response response = (Response) response1;
		listView.finishLoad();
		// Only result 100 is applied, as long as it is a GetFriendListResponse.
		if (response != null && response.getResult() == 100) {
			if (response instanceof GetFriendListResponse) {
				applyFriendList((GetFriendListRequest) request1, (GetFriendListResponse) response1);
			}
		} else {// request failed
			// Without a response, 0 is passed to showError as the result.
			if(adapter.getCount() == 0) {
				showEmpty();
			}
			SessionManager.showError(getActivity(), error, response == null ? 0
					: response.getResult());
		}
	}

	/**
	 * The direction is 1 when get_new was non-zero, else 0; e.g. a type 2 refresh sends get_new 1
	 * and its relations are put in with 1.
	 */
	public void applyFriendList(GetFriendListRequest request, GetFriendListResponse data) {
		if (request.getGet_new() != 0) {
			friends.putItems(data.getRelations(), 1, data.getUid_next());
		}
		else {
			friends.putItems(data.getRelations(), 0, data.getUid_next());
		}
		
		if (friends.isEmptyAndLoaded()) {
			showEmpty();
		} else {
			listView.setStatus(3);
			listView.setLoadMoreOn(friends.hasMore());
			adapter.setFriends(friends.getItems());
		}
		listView.getSwipeRefreshLayout().setEnabled(false);
	}

	public void showLoading() {
		listView.setStatus(1);
		adapter.clear();
	}

	public void showEmpty() {
		Logger.debug("FriendFragment" + type, "uiEmpty");
		listView.setStatus(2);
		// This text is the fallback for any type other than black list, following or follower.
		int text = R.string.friens_list_empty1;
		if (type == Friend.Type.TYPE_BLACK_LIST.value) {
			text = R.string.black_list_is_empty;
		} else if (type == Friend.Type.TYPE_FOLLOWING.value) {
			text = R.string.following_list_is_empty;
		} else if (type == Friend.Type.TYPE_FOLLOWER.value) {
			text = R.string.follower_list_is_empty;
		}
		listView.setEmptyTextAndIcon(R.drawable.empty_topic, text);
		adapter.clear();
		listView.getSwipeRefreshLayout().setEnabled(false);
	}
}
