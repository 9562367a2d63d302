/*
 * Shows a user's second kind of topic list by reusing MyTopicFragment and changing only the
 * request, the holder source, the adapter options and the empty text. onRefresh sends a
 * TopicListUserPRequest. onResult turns the P response and request into their plain types, so the
 * parent's merging and drawing code handles them unchanged.
 */
package net.bravilix.welook.ui.fragment;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.TopicListUserPRequest;
import net.bravilix.welook.protocol.bean.TopicListUserPResponse;
import net.bravilix.welook.protocol.bean.TopicListUserRequest;
import net.bravilix.welook.protocol.json_obj.TopicLite1;
import net.bravilix.welook.ui.adapter.MyTopicAdapter;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

@LayoutBinding(layout = R.layout.activity_my_subjects)
public class MyTopicPFragment extends MyTopicFragment {
	@Override
	protected void initData() {
		// Both views are looked up by hand before super.initData, which calls setBackgroundColor
		// on listView.
		listView = (SwipeRefreshListView) rootView.findViewById(R.id.ptr_list);
		emptyView = rootView.findViewById(R.id.empty_view);
		super.initData();
	}

	@Override
	public void onRefresh(int mode, long topId, long botId) {
		TopicListUserPRequest req = new TopicListUserPRequest();
		req.setGet_new(mode);
		req.setCid_top(topId);
		req.setCid_bot(botId);
		req.setUserid(userId);

		NetTask task = new NetTask(ServerConfig.getUrlUserTopicpList(), req,
				TopicListUserPResponse.class, this);
		task.execute();
	}

	@Override
	public void onResult(int requestId, Object request, Object data) {
		if (data instanceof TopicListUserPResponse) {
			// The converted response and a rebuilt TopicListUserRequest, with each cid field
			// copied into the matching tid field, let super.onResult run its get_new branches as
			// it does for the plain list.
			data = ((TopicListUserPResponse) data).toTopicListUserPResponse();
			TopicListUserRequest req = new TopicListUserRequest();
			TopicListUserPRequest r = (TopicListUserPRequest) request;
			req.setGet_new(r.getGet_new());
			req.setTid_bot(r.getCid_bot());
			req.setTid_top(r.getCid_top());
			req.setUserid(r.getUserid());
			request = req;
		}
		super.onResult(requestId, request, data);
	}

	@Override
	protected void initListeners() {
		if (userId != 0) {
			// Sets topicData before calling super, so the parent's null check keeps this holder
			// instead of loading the plain topic cache.
			if (topicData == null) {
				if (userId == AppSession.instance().getUid()) {
					topicData = AppSession.instance().getDataCache()
							.getMyTopicsP();
					if (topicData.isStale(AppSession.instance().getConfig().my_topic_list_timeout * 1000)) {
						topicData.clear();
					}
				} else {
					topicData = new RefreshListHolder<TopicLite1>();
					topicData.setEnded(true);
				}
			}

			// A new adapter with stats hidden is made on every call. The parent keeps it because
			// its own creation runs only when the adapter is null.
			topicAdapter = new MyTopicAdapter(getActivity(), null);
			topicAdapter.setShowStats(false);
			super.initListeners();
		}
	}

	@Override
	public void showEmpty() {
		Logger.debug("MyTopicFragment", "uiEmpty");
		listView.setStatus(2);
		listView.setEmptyText(0, R.string.no_published_topic_p);
		topicAdapter.clear();
	}
}
