/*
 * Shows a user's saved topics in a swipe-to-refresh list and lets the owner remove them. A
 * RefreshListHolder keeps the items and paging state. When it needs data it calls onRefresh, which
 * sends a favorites-list request, and the response comes back to onResult, where items are merged
 * into the holder and copied into the adapter. For the logged-in user the holder comes from
 * AppSession's data cache and can load more; for anyone else it starts empty and marked ended.
 * Removal asks for confirmation, sends a delete request and is finished in the same onResult. The
 * host activity must implement ProgressListener and CallbackListener, since it is cast to both.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import java.util.ArrayList;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ListCallback;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.bean.TopicFavAddRequest;
import net.bravilix.welook.protocol.bean.TopicFavAddResponse;
import net.bravilix.welook.protocol.bean.TopicFavListRequest;
import net.bravilix.welook.protocol.bean.TopicFavListResponse;
import net.bravilix.welook.protocol.json_obj.TopicLite1;
import net.bravilix.welook.ui.adapter.FavoriteRemoveListener;
import net.bravilix.welook.ui.adapter.FavoritesAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.dialogs.ConfirmDialog;
import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;
import net.bravilix.welook.util.CallbackListener;
import net.bravilix.welook.util.ProgressListener;

@LayoutBinding(layout = R.layout.activity_my_collection)
public class MyCollectionFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ResponseCallback, ListCallback,
		FavoriteRemoveListener {

	@ViewBinding(id = R.id.ptr_list)
	SwipeRefreshListView listView;

	FavoritesAdapter adapter;
	RefreshListHolder<TopicLite1> topicList;
	
	Handler handler = new Handler();
	
	long userId;

	@Override
	protected void initData() {
	}

	/**
	 * All setup happens here, not in initData or initViews. userId must already be set, since it
	 * picks the cached holder and turns on load-more only for the logged-in user.
	 */
	@Override
	protected void initListeners() {
		boolean allowLoadMore = true;
		Logger.info("FavoritesActivity", "initData:" + userId);

		// An existing holder is kept, so a repeated call does not replace it.
		if(topicList == null){
			if (userId == AppSession.instance().getUid()) {
				topicList = AppSession.instance().getDataCache().getFavorites();
			}else{
				topicList = new RefreshListHolder<TopicLite1>();
				topicList.setEnded(true);
			}
		}
		allowLoadMore = userId == AppSession.instance().getUid();
		
		adapter = new FavoritesAdapter(getActivity(), new ArrayList<TopicLite1>(), allowLoadMore , this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		topicList.setListener(this);
		topicList.hasMore();

		listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				topicList.notifyLoadMore();
			}
		});

		listView.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				topicList.notifyRefresh();
			}
		});

		listView.setLoadMoreOn(topicList.hasMore());

		// Posted so the initial state is chosen after setup finishes. If the holder has loaded
		// with no items, the empty message shows. If a load is in progress, the loading status
		// shows and a request goes out. Otherwise status 3 shows with the cached items.
		listView.post(new Runnable() {

			@Override
			public void run() {
				if(topicList.isEmptyAndLoaded()){
					showEmpty();
				}else if(topicList.isLoading()){
					showLoading();
					topicList.notifyRefresh();
				}else{
					listView.setStatus(3);
					adapter.setItems(topicList.getItems());
				}
			}
		});
	}
	
	public void showLoading() {
		Logger.info("FavoritesActivity", "uiLoading");
		// setStatus codes used in this fragment: 1 loading, 2 empty, 3 items shown.
		listView.setStatus(1);
		adapter.notifyDataSetChanged();
	}

	public void showEmpty() {
		Logger.info("FavoritesActivity", "uiEmpty");
		listView.setStatus(2);
		listView.setEmptyTextAndIcon(0, R.string.no_saved_topic);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initViews() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(topicList != null){
			// The holder may be the one kept in AppSession's cache and outlive this fragment, so
			// its listener is cleared.
			topicList.setListener(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent viewTopic = new Intent(getActivity(), ViewTopicActivity.class);
		final TopicLite1 item = (TopicLite1) adapter
				.getItem(position);

		// Positions with no item are ignored. Otherwise the topic id goes to ViewTopicActivity as
		// "tid".
		if (item != null) {
			viewTopic.putExtra("tid", item.getTid());
			startActivity(viewTopic);
		}

	}

	@Override
	public void onRefresh(int direction, long topId, long botId) {

		TopicFavListRequest request = new TopicFavListRequest();
		// direction decides which part of the reply onResult reads: 0 the older list, 1 the newer
		// list, 2 both.
		request.setGet_new(direction);
		request.setTid_top((int)topId);
		request.setTid_bot((int)botId);
		request.setUserid(userId);
		NetTask task = new NetTask(ServerConfig.getUrlTopicFavList(), request,
				TopicFavListResponse.class, this);
		task.execute();
	}

	@Override
	public void onResult(int result, Object request, Object response) {
		Response r = (Response) response;
		
		// Responses can arrive after the host is gone, and nothing is touched then.
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
		
		// Stops the refresh and load-more indicators for every response, successful or not.
		listView.finishLoad();

		// A result code of 100 counts as success.
		if (r != null && r.getResult() == 100) {
			if (request instanceof TopicFavListRequest) {
				TopicFavListRequest req = (TopicFavListRequest) request;
				TopicFavListResponse res = (TopicFavListResponse) response;
				
				if (req.getGet_new() == 0 || req.getGet_new() == 2) {
					// For direction 2 both branches run. Older topics are put with 0 as the second
					// argument, then newer ones with 1, each with its own next-page id.
					topicList.putItems(res.getOld().getTopics(), 0, res.getOld().getTid_next());
				}
				
				if (req.getGet_new() == 1 || req.getGet_new() == 2) {
					topicList.putItems(res.getNew_list().getTopics(), 1, res.getNew_list().getTid_next());
				}

				if(topicList.isEmptyAndLoaded()){
					showEmpty();
				}else{
					listView.setStatus(3);
					adapter.setItems(topicList.getItems());
					listView.setLoadMoreOn(topicList.hasMore());
				}
				
			} else if (request instanceof TopicFavAddRequest) {
				((ProgressListener) getActivity()).onFinished();
				((CallbackListener) getActivity()).onErrorCode(R.string.favorites_topic_deleted);
				TopicFavAddRequest req = (TopicFavAddRequest) request;
				topicList.indexOfId(req.getTid());
				// Drops every holder entry with the deleted tid, then shows either the empty state
				// or the remaining items.
				topicList.removeAllById(req.getTid());
				if(topicList.getItems().size() == 0){
					showEmpty();
				}else{
					adapter.setItems(topicList.getItems());
				}
			}
		} else {
			// On failure, a pending delete's progress is closed, an empty list switches to the
			// empty state, and the error is reported. A null response is reported with code 100.
			if (request instanceof TopicFavAddRequest) {
				((ProgressListener) getActivity()).onFinished();
			}
			if(adapter.getCount() == 0){
				showEmpty();
			}
			SessionManager.showError(getActivity(), result,
					r == null ? 100 : r.getResult());
		}
	}

	@Override
	public void onRemove(final TopicLite1 lite) {

		ConfirmDialog df = new ConfirmDialog(getActivity());
		df.setMessage(R.string.sure_to_delete_fav);
		df.setNegativeButton(R.string.cancel, null);
		// onResult recognises this reply by its TopicFavAddRequest type, even though the request
		// is sent to the favorite-delete URL.
		df.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ProgressListener) getActivity()).onProgress(R.string.deleting);

				TopicFavAddRequest request = new TopicFavAddRequest();
				request.setTid(lite.getTid());
				NetTask task = new NetTask(ServerConfig.getUrlTopicFavDel(),
						request, TopicFavAddResponse.class, MyCollectionFragment.this);

				task.execute();
			}
		});
		df.show();
	}

}
