/*
 * Shows a user's replies in a swipe-refresh list backed by a RefreshListHolder of ReplyUser items.
 * initListeners picks the holder, wires the list gestures to it and draws its current state. The
 * holder then calls onRefresh, which sends a reply-list request through NetTask, and onResult
 * stores the returned replies and redraws the adapter. setUserInfo has to run before
 * initListeners, because the holder choice and the adapter's header both read userId, nickname and
 * avatar.
 */
package net.bravilix.welook.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ListCallback;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ReplyListUserRequest;
import net.bravilix.welook.protocol.bean.ReplyListUserResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.json_obj.ReplyUser;
import net.bravilix.welook.ui.adapter.MyCommentAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

@LayoutBinding(layout = R.layout.activity_my_subjects)
public class MyCommentFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ResponseCallback, ListCallback {

	@ViewBinding(id = R.id.ptr_list)
	SwipeRefreshListView listView;

	MyCommentAdapter adapter;

	/**
	 * The holder is chosen only while this is null, so a second initListeners call reuses the same
	 * holder.
	 */
	RefreshListHolder<ReplyUser> replyData;

	long userId;
	String nickname;
	String avatar;

	@Override
	protected void initListeners() {
		if (replyData == null) {
			// The signed-in user gets the session's shared reply holder, so replies loaded earlier
			// show at once. Any other user gets a fresh, empty holder.
			if (userId == AppSession.instance().getUid()) {
				replyData = AppSession.instance().getReplyUsers();
			} else {
				replyData = new RefreshListHolder<ReplyUser>();
			}
		}
		// Through this listener the holder calls onRefresh when a load is requested.
		replyData.setListener(this);

		adapter = new MyCommentAdapter(getActivity(), null);
		listView.setAdapter(adapter);

		adapter.setOnItemClickListener(this);

		listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				replyData.notifyLoadMore();
			}
		});

		listView.setOnLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				replyData.notifyRefresh();
			}
		});

		// Posted to the view's message queue, so it runs after initListeners returns. It draws one
		// of three states: empty, loading with a new load request, or the cached items with the
		// header data from setUserInfo.
		listView.post(new Runnable() {
			@Override
			public void run() {
				if (replyData.isEmptyAndLoaded()) {
					showEmpty();
				} else if (replyData.isLoading()) {
					showLoading();
					replyData.notifyLoadMore();
				} else {
					adapter.setNickname(nickname);
					adapter.setUserId(userId);
					adapter.setAvatarUrl(avatar);
					listView.setLoadMoreOn(replyData.hasMore());
					adapter.setReplies(replyData.getItems());
				}
			}
		});

	}

	public void showLoading() {
		Logger.debug("MyCommentFragment", "uiLoading");
		listView.setStatus(1);
		adapter.clear();
	}

	public void showEmpty() {
		Logger.debug("MyCommentFragment", "uiEmpty");
		listView.setStatus(2);
		listView.setEmptyText(0, R.string.myreply_list_is_empty);
		adapter.clear();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Calling this after initListeners does not switch a holder that is already chosen.
	 */
	public void setUserInfo(long userId, String nickname, String avatar) {
		this.userId = userId;
		this.nickname = nickname;
		this.avatar = avatar;
	}

	@Override
	public void onRefresh(int mode, long topId, long botId) {
		ReplyListUserRequest req = new ReplyListUserRequest();
		// Mode 2 is sent as 1, so get_new is only ever 0 or 1. For example, mode 2 becomes get_new
		// 1, and onResult then stores the page with direction 1.
		req.setGet_new(mode == 2 ? 1
				: mode);
		Logger.debug("MyCommentFragment",
				String.format("startLoad:%x", topId));
		// the request id keeps only the low 60 bits of the list id
		req.setId_from(0xfffffffffffffffL & topId);
		// When the holder has an item with topId, its type is sent along with the id. Otherwise no
		// type is set.
		ReplyUser item = replyData.findById(topId);
		if (item != null) {
			req.setTypetype_(item.getType());
		}
		req.setUserid(userId);

		NetTask task = new NetTask(ServerConfig.getUrlUserReplyList(), req,
				ReplyListUserResponse.class, this);
		task.execute();
	}

	@Override
	public void onResult(int requestId, Object request, Object data) {
		Response response = (Response) data;
		// The response can arrive after the fragment has left its activity; in that case no view
		// is touched.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		listView.finishLoad();
		if (response == null || response.getResult() != 100) {
			if (adapter.getCount() == 0) {
				showEmpty();
			}
			SessionManager.showError(getActivity(), requestId,
					response == null ? 100 : response.getResult());
			return;
		}

		if (request instanceof ReplyListUserRequest) {
			ReplyListUserResponse rsp = (ReplyListUserResponse) data;
			ReplyListUserRequest req = (ReplyListUserRequest) request;
			// A null reply list leaves the holder unchanged, but the header and list state below
			// are still refreshed.
			if (rsp.getReplies() != null) {
				if (req.getGet_new() == 1) {
					replyData.putItems(rsp.getReplies(),
							1,
							rsp.getNextID());
				} else {
					replyData.putItems(rsp.getReplies(),
							0,
							rsp.getNextID());
				}
			}

			// Header data from the response replaces the setUserInfo values only when the response
			// has a non-empty nickname.
			if (!TextUtils.isEmpty(rsp.getNickname())) {
				adapter.setAvatarUrl(rsp.getAvatar());
				adapter.setNickname(rsp.getNickname());
				adapter.setUserId(req.getUserid().longValue());
			}

			if (replyData.isEmptyAndLoaded()) {
				showEmpty();
			} else {
				listView.setStatus(3);
				listView.setLoadMoreOn(replyData.hasMore());
				adapter.setReplies(replyData.getItems());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The holder may be the session's shared one and can outlive this fragment, so clearing
		// the listener stops its callbacks into this fragment.
		if (replyData != null) {
			replyData.setListener(null);
		}
	}

}
