/*
 * Shows a paged list of topics for one activity id. bindViews wires the list view, adapter and
 * gesture listeners to a RefreshListHolder whose ListCallback is this fragment, then posts the
 * first load. onRefresh turns the holder's request into a topic-list request and starts it as a
 * NetTask. onResult merges the reply into the holder and switches the list view between loading,
 * empty, failed and filled states. At most one request is kept in requestTask at a time.
 */
package net.bravilix.welook.ui.fragment;

import android.view.View;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ListCallback;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ActivityTopicListRequest;
import net.bravilix.welook.protocol.bean.ActivityTopicListResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.json_obj.Activity;
import net.bravilix.welook.protocol.json_obj.Topic_Activity;
import net.bravilix.welook.ui.adapter.ActivityTopicAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

@LayoutBinding(layout = R.layout.fragment_activity_topic_list)
public class ActivityTopicsFragment extends BaseFragment implements
		ResponseCallback, ListCallback {

	@ViewBinding(id = R.id.ptr_list)
	SwipeRefreshListView listView;

	public ActivityTopicAdapter adapter;
	NetTask requestTask = null;

	/**
	 * Shared with the posted tasks and gesture listeners, which reach it through the fragment to
	 * call notifyLoadMore or notifyRefresh.
	 */
	RefreshListHolder<Topic_Activity> topics = new RefreshListHolder<Topic_Activity>();

	/**
	 * Zero means no activity is set, and bindViews then binds nothing.
	 */
	long activityId = 0;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void bindViews() {
		// With activityId 0 no adapter or listener is set, so setActivityId must run before the
		// views are bound.
		if (activityId != 0) {
			adapter = new ActivityTopicAdapter(getActivity(), null);
			listView.setAdapter(adapter);
			topics.setListener(this);

			listView.setOnRefreshListener(new ActivityTopicsRefreshListener(this));
			listView.setOnLoadMoreListener(new ActivityTopicsLoadMoreListener(this));

			// Posting queues the first load on the UI thread, so it runs after bindViews has
			// returned.
			listView.post(new ActivityTopicsFirstLoadTask(this));
		}
	}

	/**
	 * The third argument is unused here: tidLimit is the starting topic id in both directions, and
	 * only get_new differs, e.g. type 1 sends get_new 1 and type 0 sends get_new 0.
	 */
	@Override
	public void onRefresh(int type, long tidLimit, long ignored) {
		ActivityTopicListRequest request = new ActivityTopicListRequest();
		request.setAid(activityId);
		request.setTid_from(tidLimit);

		// types 1 and 2 ask for newer topics
		if (type == 1
				|| type == 2) {
			request.setGet_new(1);
		} else {
			request.setGet_new(0);
		}
		// The previous task is cancelled before the activity lookup, so a missing activity leaves
		// no request running.
		if (requestTask != null) {
			requestTask.cancel();
		}

		Activity a = AppSession.instance().getActivity(activityId);
		if (a == null) {
			Logger.error("CommentFragment", "activity not found:" + activityId);
			return;
		}
		// Activity state 1 sends order_by 1; every other state sends 0.
		request.setOrder_by(a.getState() == 1 ? 1 : 0);

		requestTask = new NetTask(ServerConfig.getUrlActivityTopicList(),
				request, ActivityTopicListResponse.class, this);
		requestTask.start();
	}

	/**
	 * Callback handed to each NetTask; it returns early when the host activity is gone or
	 * finishing, so no view is touched.
	 */
	@Override
	public void onResult(int error, Object request1, Object response1) {
		Response response = (Response) response1;
		android.app.Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// Ends the refresh or load-more indicator on every path past the activity check, whether
		// or not the reply succeeded.
		listView.finishLoad();
		// 100 and 101 are both accepted; 101 replaces the cached list
		if (response == null
				|| (response.getResult() != 100 && response
						.getResult() != 101)) {
			// The fail view replaces the list only when nothing is loaded yet; a failed later page
			// keeps the shown topics and only reports the error.
			if (topics.getItems().size() == 0 && topics.isLoading()) {
				showFail();
			}

			// With no response, 100 is passed to showError as the result.
			int result = 100;
			if (response != null) {
				result = response.getResult();
			}
			SessionManager.showError(getActivity(), error, result);
		} else if (request1 instanceof ActivityTopicListRequest) {
			ActivityTopicListRequest request = (ActivityTopicListRequest) request1;
			ActivityTopicListResponse data = (ActivityTopicListResponse) response1;
			if (response.getResult() == 101) {
				// Clearing before putItems makes the returned page replace the cached list instead
				// of merging into it.
				topics.clear();
			}
			// The direction given to putItems mirrors the request: 0 when get_new was 0, 1
			// otherwise.
			if (request.getGet_new() == 0) {
				topics.putItems(data.getTopics(),
						0,
						data.getTid_next());
			} else {
				topics.putItems(data.getTopics(),
						1,
						data.getTid_next());
			}

			if (topics.isEmptyAndLoaded()) {
				showEmpty();
			} else {
				// Status 3 is the value used whenever items are shown; load-more stays on only
				// while the holder reports more.
				listView.setStatus(3);
				Logger.debug("CommentFragment", "haveMore:" + topics.hasMore());
				listView.setLoadMoreOn(topics.hasMore());
				adapter.setTopics(topics.getItems());
			}
		}
	}

	/**
	 * Before views exist only the id is stored for bindViews; afterwards a reload is posted that
	 * clears the list and fetches again.
	 */
	public void setActivityId(long id) {
		this.activityId = id;
		if (listView != null) {
			listView.post(new ActivityTopicsReloadTask(this));
		}
	}

	/**
	 * Each state method also clears the adapter, so no stale topics stay behind the status view.
	 */
	public void showLoading() {
		Logger.debug("CommentFragment", "uiLoading");
		listView.setStatus(1);
		adapter.clear();
	}

	/**
	 * Status 2 serves both the empty and the fail view; only the text differs.
	 */
	public void showEmpty() {
		Logger.debug("CommentFragment", "uiEmpty");
		listView.setStatus(2);
		listView.setEmptyTextAndIcon(0, R.string.activity_topic_empty);
		adapter.clear();
	}

	public void showFail() {
		Logger.debug("CommentFragment", "uiFail");
		listView.setStatus(2);
		listView.setEmptyTextAndIcon(0, R.string.get_activity_topic_fail);
		adapter.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the listener stops the holder from calling back into a destroyed fragment.
		if (topics != null)
			topics.setListener(null);
	}

	/**
	 * Shows the swipe spinner and makes the same holder call as a swipe; does nothing before the
	 * list view is bound.
	 */
	public void refresh() {
		if (listView != null) {
			listView.getSwipeRefreshLayout().setRefreshing(true);
			topics.notifyLoadMore();
		}
	}

}
