/*
 * Shows the like notifications kept in the session's shared RefreshListHolder. initListeners
 * builds the adapter from the holder's items and wires the gestures. On a first view creation it
 * also posts a load request after drawing the current state. The holder calls onRefresh, which
 * cancels any running NetTask before starting a new one, and onResult stores the page and redraws.
 * scheduleRefresh lets outside code request a reload even before the list view exists.
 */
package net.bravilix.welook.ui.fragment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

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
import net.bravilix.welook.protocol.bean.Notify_LikeListRequest;
import net.bravilix.welook.protocol.bean.Notify_LikeListResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.json_obj.Notify_Like;
import net.bravilix.welook.ui.adapter.NotifyLikeAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

import loading.widget.ZrcListView;

@LayoutBinding(layout = R.layout.fragment_notification_praise)
public class Notification_LikeFragment extends BaseFragment implements
		View.OnClickListener, ResponseCallback, ListCallback, ZrcListView.OnItemClickListener {

	@ViewBinding(id = R.id.ptr_list)
	SwipeRefreshListView listView;

	NotifyLikeAdapter adapter;

	RefreshListHolder<Notify_Like> likeData;

	NetTask likeLoader;

	@Override
	protected void initListeners() {
		// The session holder is shared, so likes loaded earlier are kept across fragment
		// instances.
		likeData = AppSession.instance().getNotifyLikes();
		likeData.setListener(this);

		adapter = new NotifyLikeAdapter(getActivity(),
				likeData.getItems());
		listView.setAdapter(adapter);

		likeData.hasMore();

		listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				likeData.notifyLoadMore();
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				likeData.notifyRefresh();
			}
		});

		listView.setLoadMoreOn(likeData.hasMore());

		// Runs only when viewCreated is false. Every branch requests a load: the first two show
		// the loading state first, and the third shows the cached likes first and then loads.
		if (!viewCreated) {
			listView.post(new Runnable() {
				@Override
				public void run() {
					if (likeData.isEmptyAndLoaded()) {
						showLoading();
						likeData.notifyLoadMore();
					} else if (likeData.isLoading()) {
						showLoading();
						likeData.notifyLoadMore();
					} else {
						adapter.setLikes(likeData.getItems());
						listView.setStatus(3);
						listView.setLoadMoreOn(likeData.hasMore());

						likeData.notifyLoadMore();
					}
				}
			});
		}

	}

	public void showLoading() {
		Logger.debug("Notification_Like", "uiLoading");
		listView.setStatus(1);
		adapter.clear();
	}

	public void showEmpty() {
		Logger.debug("Notification_Like", "uiEmpty");
		listView.setStatus(2);
		listView.setEmptyText(0, R.string.like_list_is_empty);
		adapter.clear();
	}

	@Override
	public void onClick(View v) {
	}

	Handler handler = new Handler();

	/**
	 * Polls every 10 ms until listView is set, then requests a load. The refresh spinner is shown
	 * only when rows are already displayed.
	 */
	public void scheduleRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listView != null) {
					likeData.notifyLoadMore();
					if (adapter != null && adapter.getCount() > 0) {
						listView.getSwipeRefreshLayout().setRefreshing(true);
					}
				} else {
					handler.postDelayed(this, 10);
				}
			}
		}, 10);
	}

	@Override
	public void onRefresh(int mode, long topId, long botId) {
		Notify_LikeListRequest req = new Notify_LikeListRequest();
		// the request id keeps only the low 60 bits of the list id
		req.setId_from(0xfffffffffffffffL & topId);
		req.setGet_new(mode == 2 ? 1
				: mode);

		Notify_Like item = likeData.findById(topId);
		if (item != null) {
			// When the holder has an item with topId, its type and user id are sent along with the
			// masked id.
			req.setType(item.getType());
			req.setUserid(item.getUserid());
		}

		// Cancels the previous task so only one like request runs at a time through likeLoader.
		if (likeLoader != null) {
			likeLoader.cancel();
		}
		likeLoader = new NetTask(ServerConfig.getUrlNotifyLike(), req,
				Notify_LikeListResponse.class, this);
		likeLoader.setTimeout(600L);
		likeLoader.execute();
	}

	@Override
	public void onResult(int requestId, Object request, Object data) {
		Response response = (Response) data;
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

		if (request instanceof Notify_LikeListRequest) {
			Notify_LikeListRequest req = (Notify_LikeListRequest) request;
			Notify_LikeListResponse rsp = (Notify_LikeListResponse) data;

			// get_new 0 stores with direction 0. Any other value, including a mode 2 sent as 1,
			// stores with direction 1.
			if (req.getGet_new() == 0) {
				likeData.putItems(rsp.getLikes(),
						0, rsp.getNextID());
			} else {
				likeData.putItems(rsp.getLikes(),
						1, rsp.getNextID());
			}

			if (likeData.isEmptyAndLoaded()) {
				showEmpty();
			} else {
				listView.setStatus(3);
				listView.setLoadMoreOn(likeData.hasMore());

				adapter.setLikes(likeData.getItems());
			}
		}
	}

	@Override
	public void onItemClick(ZrcListView listView, View view, int position, long id) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches from the shared session holder so it stops calling this fragment.
		if (likeData != null) {
			likeData.setListener(null);
		}
	}

}
