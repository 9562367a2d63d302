/*
 * Lists the topics a user has published, using a RefreshListHolder of TopicLite1 and a
 * MyTopicAdapter. initListeners does nothing until setUserId has given a non-zero id. It then
 * picks the holder, wires the pull and load-more gestures to it, and draws the empty, loading or
 * filled state. The holder calls onRefresh, which sends a topic-list request through NetTask, and
 * onResult merges the old and/or new pages into the holder before redrawing. Subclasses override
 * onRefresh and onResult and preset topicData and topicAdapter, which this class keeps when they
 * are non-null.
 */
package net.bravilix.welook.ui.fragment;

import android.content.Intent;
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
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.bean.TopicListUserRequest;
import net.bravilix.welook.protocol.bean.TopicListUserResponse;
import net.bravilix.welook.protocol.json_obj.TopicLite1;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.adapter.MyTopicAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

@LayoutBinding(layout = R.layout.activity_my_subjects)
public class MyTopicFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ResponseCallback, ListCallback {

	@ViewBinding(id = R.id.ptr_list)
	SwipeRefreshListView listView;
	
	@ViewBinding(id = R.id.empty_view)
	View emptyView;

	MyTopicAdapter topicAdapter;

	RefreshListHolder<TopicLite1> topicData;

	/**
	 * Zero means no user has been set, and initListeners then skips all setup.
	 */
	long userId;

	Handler handler = new Handler();

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		listView.setBackgroundColor(getResources().getColor(R.color.background_white));
	}

	@Override
	protected void initListeners() {
		if (userId != 0) {
			if (topicData == null) {
				// For the signed-in user the session cache holder is reused. It is cleared when
				// isStale reports it older than the configured timeout multiplied by 1000, so a
				// timeout of 300 is passed as 300000. Other users get a fresh holder marked as
				// ended.
				if (userId == AppSession.instance().getUid()) {
					topicData = AppSession.instance().getDataCache()
							.getMyTopics();
					if (topicData.isStale(AppSession.instance().getConfig().my_topic_list_timeout * 1000)) {
						topicData.clear();
					}
				} else {
					topicData = new RefreshListHolder<TopicLite1>();
					topicData.setEnded(true);
				}
			}
			topicData.setListener(this);

			// Only created when null, so an adapter set up earlier, for example by a subclass, is
			// kept.
			if (topicAdapter == null) {
				topicAdapter = new MyTopicAdapter(getActivity(), null);
			}
			listView.setAdapter(topicAdapter);
			topicAdapter.setItemClickListener(this);

			listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					topicData.notifyLoadMore();
				}
			});
			listView.setOnLoadMoreListener(new LoadMoreListener() {
				@Override
				public void onLoadMore() {
					topicData.notifyRefresh();
				}
			});
			
			topicAdapter.setMode(listView.getTop());
			
			// One state is drawn right away: empty, loading with a load request, or the cached
			// items with load-more on only while the holder has more.
			if (topicData.isEmptyAndLoaded()) {
				showEmpty();
			} else if (topicData.isLoading()) {
				showLoading();
				topicData.notifyLoadMore();
			} else {
				listView.setLoadMoreOn(topicData.hasMore());
				topicAdapter.setTopics(topicData.getItems());
			}
		}
	}

	public void showLoading() {
		Logger.debug("MyTopicFragment", "uiLoading");
		listView.setStatus(1);
		topicAdapter.clear();
	}

	public void showEmpty() {
		Logger.debug("MyTopicFragment", "uiEmpty");
		listView.setStatus(2);
		listView.setEmptyText(0, R.string.no_published_topic);
		topicAdapter.clear();
	}
	
	/**
	 * Redraws from the holder without sending a request, and leaves the load-more setting as it
	 * is.
	 */
	public void refreshEmptyState() {
		if (topicData.isEmptyAndLoaded()) {
    		showEmpty();
    	} else {
    		listView.setStatus(3);
    		topicAdapter.setTopics(topicData.getItems());
    	}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ViewTopicActivity.class);
		// The position is taken straight from the adapter and its item is cast to TopicLite1.
		intent.putExtra("tid",
				((TopicLite1) topicAdapter.getItem(position)).getTid());
		// Started through the host activity, so the result for request code 2010 goes to that
		// activity, not to this fragment.
		getActivity().startActivityForResult(intent,
				2010);
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public void onRefresh(int mode, long topId, long botId) {
		TopicListUserRequest req = new TopicListUserRequest();
		// The mode is passed unchanged, so mode 2 reaches onResult, which then reads both the old
		// and the new lists.
		req.setGet_new(mode);
		req.setTid_top(topId);
		req.setTid_bot(botId);
		req.setUserid(userId);

		NetTask task = new NetTask(ServerConfig.getUrlUserTopicList(), req,
				TopicListUserResponse.class, this);
		task.execute();
	}

	@Override
	public void onResult(int requestId, Object request, Object data) {
		Response response = (Response) data;
		Logger.debug("MyTopicFragment", "onData");
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		listView.finishLoad();
		// Only result 100 counts as success. On failure, topics already shown stay, and the empty
		// view appears only when the adapter holds none.
		if (response == null || response.getResult() != 100) {
			if (topicAdapter.getCount() == 0) {
				showEmpty();
			}
			SessionManager.showError(getActivity(), requestId,
					response == null ? 100 : response.getResult());
			return;
		}

		if (request instanceof TopicListUserRequest) {
			TopicListUserRequest req = (TopicListUserRequest) request;
			TopicListUserResponse rsp = (TopicListUserResponse) data;

			// Mode 0 stores only the old list with direction 0, mode 1 only the new list with
			// direction 1, and mode 2 stores both, old first. Each list comes with its own next
			// id.
			if (req.getGet_new() == 0 || req.getGet_new() == 2) {
				topicData.putItems(rsp.getOld().getTopics(),
						0, rsp.getOld()
								.getTid_next());
			}
			if (req.getGet_new() == 1 || req.getGet_new() == 2) {
				topicData.putItems(rsp.getNew_list().getTopics(),
						1, rsp.getNew_list()
								.getTid_next());
			}

			if (topicData.isEmptyAndLoaded()) {
				showEmpty();
			} else {
				listView.setStatus(3);
				listView.setLoadMoreOn(topicData.hasMore());

				topicAdapter.setTopics(topicData.getItems());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cached holder can outlive the fragment, so the listener is detached here.
		if (topicData != null) {
			topicData.setListener(null);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

}
