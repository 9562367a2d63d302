/*
 * Shows a paged reply list for one topic id and lets a host add newly published replies. bindViews
 * wires the list view, a ReplyAdapter and gesture listeners to a RefreshListHolder whose
 * ListCallback is this fragment, then posts the first load. onRefresh turns the holder's request
 * into a reply-list request sent through a NetTask. onResult merges the reply into the holder and
 * switches the list between loading, empty, failed and filled states.
 */
package net.bravilix.welook.ui.fragment;

import android.app.Activity;
import android.view.View;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ListCallback;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.PublishReplyResponse;
import net.bravilix.welook.protocol.bean.ReplyListRequest;
import net.bravilix.welook.protocol.bean.ReplyListResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.json_obj.Reply;
import net.bravilix.welook.protocol.json_obj.ReplySub;
import net.bravilix.welook.ui.adapter.ReplyAdapter;
import net.bravilix.welook.ui.adapter.TopicActionListener;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

@LayoutBinding(layout = R.layout.fragment_reply)
public class CommentFragment extends BaseFragment implements
		ResponseCallback, ListCallback {

	@ViewBinding(id = R.id.ptr_list)
	SwipeRefreshListView listView;

	public ReplyAdapter adapter;
	NetTask requestTask = null;
	
	RefreshListHolder<Reply> replies = new RefreshListHolder<Reply>();

	long tid = 0;

	/**
	 * Passed to the adapter only when bindViews creates it, so setReplyHost must be called before
	 * the views are bound.
	 */
	TopicActionListener replyHost;
	
	@Override
	protected void bindViews() {
		// With tid 0 nothing is bound, so setTid must come first.
		if (tid != 0) {
			adapter = new ReplyAdapter(getActivity(), null, replyHost, false);
			adapter.setListView(listView);
			listView.setAdapter(adapter);
			replies.setListener(this);
			
			listView.setOnRefreshListener(new CommentRefreshListener(this));
			listView.setOnLoadMoreListener(new CommentLoadMoreListener(this));
			
			listView.post(new CommentFirstLoadTask(this));
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Newer fetches start from replyIdLimit and older ones from olderIdLimit: type 2 sends get_new
	 * 1 with rid_from = replyIdLimit, type 0 sends get_new 0 with rid_from = olderIdLimit.
	 */
	@Override
	public void onRefresh(int type, long replyIdLimit, long olderIdLimit) {
		ReplyListRequest request = new ReplyListRequest();
		request.setTid(tid);
		
		// types 1 and 2 ask for newer replies
		if (type == 1 || type == 2) {
			request.setGet_new(1);
			request.setRid_from(replyIdLimit);
		}
		else {
			request.setGet_new(0);
			request.setRid_from(olderIdLimit);
		}

		// Cancelling the previous task keeps at most one request stored in requestTask.
		if (requestTask != null) {
			requestTask.cancel();
		}
		requestTask = new NetTask(ServerConfig.getUrlReplyList(), request,
				ReplyListResponse.class, this);
		requestTask.start();
	}

	@Override
	public void onResult(int error, Object request1, Object response1) {
		Response response = (Response) response1;
		Activity activity = getActivity();
		// No view is touched once the host activity is gone or finishing.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		listView.finishLoad();
		// Only result 100 is accepted here; the topic list also takes 101.
		if (response == null || response.getResult() != 100) {
			// The fail view is shown only when nothing is loaded yet; a failed later page keeps
			// the shown replies.
			if(replies.getItems().size() == 0 && replies.isLoading()) {
				showFail();
			}
			
			// With no response, 100 is passed to showError as the result.
			int result = 100;
			if (response != null) {
				result = response.getResult();
			}
			SessionManager.showError(getActivity(), error, result);
		} else if (request1 instanceof ReplyListRequest) {
			ReplyListRequest request = (ReplyListRequest) request1;
			ReplyListResponse data = (ReplyListResponse) response1;
			data.fillFloor();
			// The direction given to putItems mirrors the request's get_new; unlike the topic
			// list, no result clears the holder first.
			if (request.getGet_new() == 0) {
				replies.putItems(data.getReplies(), 0, data.getRid_next());
			}
			else {
				replies.putItems(data.getReplies(), 1, data.getRid_next());
			}
			
			if (replies.isEmptyAndLoaded()) {
				showEmpty();
			}
			else{
				listView.setStatus(3);
				// The adapter gets the tid again on every filled result, so it follows a tid
				// changed through setTid.
				adapter.setTid(tid);
				Logger.debug("CommentFragment", "haveMore:" + replies.hasMore());
				listView.setLoadMoreOn(replies.hasMore());
				adapter.setReplies(replies.getItems());
			}
		}
	}

	/**
	 * Before views exist only the id is stored for bindViews; afterwards a reload is posted.
	 */
	public void setTid(long tid) {
		this.tid = tid;
		if (listView != null) {
			listView.post(new CommentReloadTask(this));
		}
	}
	
	/**
	 * Shows the list and hands the new reply to the adapter; the holder itself is not changed,
	 * only asked whether more can load.
	 */
	public void onReplyPublished(String replyId, PublishReplyResponse data, Reply reply,
			ReplySub replySub, boolean sub) {
		listView.setStatus(3);
		listView.setLoadMoreOn(replies.hasMore());

		adapter.onReplyPublished(replyId, data, reply, replySub, sub);
	}

	public void setReplyHost(TopicActionListener listener) {
		replyHost = listener;
	}

	/**
	 * Each state method also clears the adapter, so no stale replies stay behind the status view.
	 */
	public void showLoading() {
		Logger.debug("CommentFragment", "uiLoading");
		listView.setStatus(1);
		adapter.clear();
	}

	public void showEmpty() {
		Logger.debug("CommentFragment", "uiEmpty");
		listView.setStatus(2);
		listView.setEmptyTextAndIcon(0, R.string.reply_list_is_empty);
		adapter.clear();
	}

	public void showFail() {
		Logger.debug("CommentFragment", "uiFail");
		listView.setStatus(2);
		listView.setEmptyTextAndIcon(0, R.string.get_comment_fail);
		adapter.clear();
	}

}
