/*
 * Shows a pull-to-refresh list of reply notifications whose items live in a RefreshListHolder
 * shared through AppSession. initListeners registers this fragment as the holder's listener and
 * routes the swipe and load-more gestures to the holder. onRefresh builds a
 * Notify_ReplyListRequest and starts a NetTask with this fragment as its callback. onResult stores
 * the returned replies in the holder and hands the holder's full list to the adapter. onDestroy
 * detaches the fragment from the holder, because the holder outlives it.
 */
package net.bravilix.welook.ui.fragment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import net.bravilix.welook.protocol.bean.Notify_ReplyListRequest;
import net.bravilix.welook.protocol.bean.Notify_ReplyListResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.json_obj.Notify_Reply;
import net.bravilix.welook.ui.adapter.NotifyReplyAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

@LayoutBinding(layout = R.layout.fragment_notification_reply)
public class Notification_ReplyFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResponseCallback,
	ListCallback {

    @ViewBinding(id = R.id.ptr_list)
    SwipeRefreshListView listView;

    @Override
    public void onRefresh(int mode, long id_from, long tag) {

	Notify_ReplyListRequest request = new Notify_ReplyListRequest();
	// keep only the low 60 bits
	request.setId_from(0xFFFFFFFFFFFFFFFL & id_from);
	// Mode 2 is sent as get_new 1 and every other mode passes through unchanged, so 0 stays 0 and
	// 1 stays 1; onResult later treats any nonzero get_new the same way.
	request.setGet_new(mode == 2 ? 1 : mode);
	// The lookup uses the unmasked id; the request's type is filled only when the holder already
	// has that item, otherwise it is left unset.
	Notify_Reply reply = replyCache.findById(id_from);
	if (reply != null) {
	    request.setType(reply.getType());
	}

	// The previous task is cancelled before the field is overwritten, so the fragment only ever
	// holds a handle to the newest request.
	if (loader != null) {
	    loader.cancel();
	}

	loader = new NetTask(ServerConfig.getUrlNotifyReply(), request, Notify_ReplyListResponse.class, this);
	loader.setTimeout(600L);
	loader.start();
    }

    @Override
    public void onResult(int reqCode, Object request, Object response) {

	Response res = (Response) response;

	// The result can arrive after the activity is gone or finishing; in that case the response is
	// dropped completely, and the holder is not updated either.
	if (getActivity() != null && !getActivity().isFinishing()) {
	    listView.finishLoad();

	    // A null response or any result other than 100 is a failure. The empty view appears only
	    // when no rows are showing, so rows already on screen survive an error. A null response is
	    // reported with code 100.
	    if (res == null || res.getResult() != 100) {
		if (adapter.getCount() == 0) {
		    showEmpty();
		}
		SessionManager.showError(getActivity(), reqCode, res == null ? 100 : res.getResult());

	    } else {

		if (request instanceof Notify_ReplyListRequest) {

		    Notify_ReplyListRequest reqs = (Notify_ReplyListRequest) request;
		    Notify_ReplyListResponse resp = (Notify_ReplyListResponse) response;
		    // Any nonzero get_new stores with putItems mode 1 and zero stores with mode 0; both
		    // pass the response's next id.
		    if (reqs.getGet_new() != 0) {
			replyCache.putItems(resp.getReplies(), 1, resp.getNextID());
		    } else {
			replyCache.putItems(resp.getReplies(), 0, resp.getNextID());
		    }

		    // After storing, a holder that is loaded but empty shows the empty view. Otherwise the
		    // list gets status 3, load-more stays on only while the holder has more, and the
		    // adapter receives the holder's whole list.
		    if (replyCache.isEmptyAndLoaded()) {
			showEmpty();
		    } else {
			listView.setStatus(3);
			listView.setLoadMoreOn(replyCache.hasMore());
			adapter.setReplies(replyCache.getItems());
		    }
		}
	    }
	}
    }

    /**
     * The newest reply request; it is null until the first onRefresh.
     */
    NetTask loader;
    NotifyReplyAdapter adapter;
    /**
     * Owned by AppSession rather than by the fragment, so it keeps loaded replies across fragment
     * instances.
     */
    RefreshListHolder<Notify_Reply> replyCache;

    @Override
    protected void initListeners() {
	replyCache = AppSession.instance().getNotifyReplies();
	replyCache.setListener(this);
	// The adapter starts with whatever the shared holder already contains, so replies loaded
	// earlier show at once.
	adapter = new NotifyReplyAdapter(getActivity(), replyCache.getItems());
	listView.setAdapter(adapter);

	replyCache.hasMore();

	// Both gestures go through the holder rather than calling onRefresh directly, so the holder
	// decides what is requested.
	listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	    @Override
	    public void onRefresh() {
		replyCache.notifyLoadMore();
	    }
	});

	listView.setOnLoadMoreListener(new LoadMoreListener() {

	    @Override
	    public void onLoadMore() {
		replyCache.notifyRefresh();
	    }
	});

	listView.setLoadMoreOn(replyCache.hasMore());

	// This runs only on the first view creation. Each branch asks the holder to load. The first
	// two branches show the loading state, and the third shows the cached replies straight away.
	if (!viewCreated) {
	    if (replyCache.isEmptyAndLoaded()) {
		showLoading();
		replyCache.notifyLoadMore();
	    } else if (replyCache.isLoading()) {
		showLoading();
		replyCache.notifyLoadMore();

	    } else {
		adapter.setReplies(replyCache.getItems());
		listView.setLoadMoreOn(replyCache.hasMore());
		replyCache.notifyLoadMore();
	    }
	}

    }

    public void showLoading() {
	Logger.debug("Notification_Reply", "uiLoading");
	listView.setStatus(1);
	adapter.notifyDataSetChanged();
    }

    public void showEmpty() {
	Logger.debug("Notification_Reply", "uiEmpty");
	listView.setStatus(2);
	listView.setEmptyText(0, R.string.notify_reply_list_is_empty);
	adapter.notifyDataSetChanged();
    }

    Handler handler = new Handler();

    /**
     * Polls every 10 ms until listView is bound, then asks the holder to load. The swipe spinner
     * is shown only when rows already exist, so an empty list shows only its own loading state.
     */
    public void scheduleRefresh() {

	handler.postDelayed(new Runnable() {

	    @Override
	    public void run() {

		if (listView != null) {
		    replyCache.notifyLoadMore();
		    if (adapter != null && adapter.getCount() > 0)
			listView.getSwipeRefreshLayout().setRefreshing(true);
		} else {
		    handler.postDelayed(this, 10);
		}
	    }
	}, 10);

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// The holder outlives this fragment; clearing its listener stops it from calling back into a
	// destroyed fragment.
	if (replyCache != null) {
	    replyCache.setListener(null);
	}
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
	Notify_Reply reply = adapter.getReply(pos);
	if (reply == null) {
	    return;
	}
    }
}
