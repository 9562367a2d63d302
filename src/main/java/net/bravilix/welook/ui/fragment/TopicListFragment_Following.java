/*
 * Shows a paged list of topics loaded in two stages: a recommendation request returns topic ids,
 * then a TopicLiteTask fetches their summaries, which are merged into topicCache and shown through
 * the adapter. topicCache drives paging. The swipe list's refresh and load-more gestures notify
 * it, and it calls back onRefresh with a direction and boundary ids, which builds the id request.
 * onResult handles both stages and tells them apart by the request object passed as sender.
 * EventBus events for login, logout and published replies reload, clear or redraw the list, and
 * the empty state offers a button to recommended users.
 */
package net.bravilix.welook.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.data.ListCallback;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.data.message.TopicLiteTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.bean.TopicLiteListRequest;
import net.bravilix.welook.protocol.bean.TopicLiteListResponse;
import net.bravilix.welook.protocol.bean.TopicRecListRequest;
import net.bravilix.welook.protocol.bean.TopicRecListResponse;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.ui.activity.RecomendedUserListActivity;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.adapter.TopicListAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.dialogs.LoginDialog;
import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;
import net.bravilix.welook.util.CallbackListener;

import com.witness.utils.Logger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TopicListFragment_Following extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ResponseCallback, ListCallback {
    /**
     * Created with a null topic list and filled by setTopics whenever topicCache changes.
     */
    TopicListAdapter adapter;

    SwipeRefreshListView swipeRefreshList;
    /**
     * The in-flight id request and summary request are kept so that a new page request can cancel
     * both, and an older response chain cannot overwrite newer data.
     */
    NetTask recTopicTask;
    TopicLiteTask liteListTask;
    int pageSize = 10;
    /**
     * Holds the loaded topics and the paging state; it is wired to this fragment with setListener,
     * so its notify calls arrive in onRefresh.
     */
    RefreshListHolder<TopicLite> topicCache = new RefreshListHolder<TopicLite>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life rather than the view's, so the subscribers below
        // can run before onCreateView or after the view is gone; that is why they check for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls so the list and cache survive; only
        // the first call builds the list and starts loading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_topic_list_recommend_user, container, false);

            adapter = new TopicListAdapter(getActivity(), null, false);

            swipeRefreshList = (SwipeRefreshListView) rootView.findViewById(R.id.ptr_list);
            swipeRefreshList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    topicCache.notifyLoadMore();
                    // Posting false to topic_rec hides the new-topic dot in TopicsFragment once
                    // the user refreshes this list.
                    EventBus.getDefault().post("topic_rec",false);
                }
            });
            swipeRefreshList.setOnLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    topicCache.notifyRefresh();
                }
            });
            swipeRefreshList.setAdapter(adapter);
            // The listener must be set before the first notifyLoadMore below, or that first load
            // would have nothing to build its request.
            topicCache.setListener(this);
            showLoading();
            // Starts the initial page load; the list keeps its loading status until onResult
            // replaces it.
            topicCache.notifyLoadMore();
        } else {
            // A reused view may still be attached to its previous container, and a View can have
            // only one parent, so it is detached first; when it has no parent the call throws and
            // the exception is ignored.
            try {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            } catch (Exception e) {
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the id request for topicCache. A what of 1 or 2 asks for newer topics above topId
     * (get_new 1), and any other value asks for older ones below bottomId (get_new 0). Both
     * running tasks are cancelled first, so only the latest page request can reach onResult.
     */
    @Override
    public void onRefresh(int what, long topId, long bottomId) {

        TopicRecListRequest req = new TopicRecListRequest();
        if (what == 1 || what == 2) {
            req.setGet_new(1);
            req.setTid_top(topId);
        } else {
            req.setGet_new(0);
            req.setTid_bot(bottomId);
        }

        if (recTopicTask != null) {
            recTopicTask.cancel();
        }
        if (liteListTask != null) {
            liteListTask.cancel();
        }
        recTopicTask = new NetTask(ServerConfig.getUrlRecommendTopic(), req, TopicRecListResponse.class, this);
        recTopicTask.start();
    }

    @Override
    public void onResult(int type, Object sender, Object result) {
        // Both stages share this callback. A null response or a non-success code at either stage
        // stops the load indicator, shows the empty state if nothing is cached yet, and reports
        // the error; a null response passes 100 as the code to showError.
        Response result2 = (Response) result;
        Logger.debug("TopicListFragment_", "onData");
        // 100 is the server's success code
        if (result2 == null || result2.getResult() != 100) {
            swipeRefreshList.finishLoad();
            if (topicCache.getItems().size() == 0) {
                showEmpty();
            }
            SessionManager.showError(getActivity(), type, result2 == null ? 100 : result2.getResult());
            return;
        }
        // The summary stage is the last step of a load, so its spinner stops here; the id stage
        // leaves it running until the summaries arrive.
        if (sender instanceof TopicLiteListRequest) {
            swipeRefreshList.finishLoad();
        }
        if (sender instanceof TopicRecListRequest) {
            TopicRecListResponse resp2 = (TopicRecListResponse) result;

            List<Long> tids = null;
            TopicRecListRequest req = (TopicRecListRequest) sender;

            // The next page id comes from whichever section, new or old, matches the direction
            // asked for. It is carried on the summary request so that it is still at hand when
            // that request comes back as sender.
            TopicLiteListRequest liteReq = new TopicLiteListRequest();
            if (req.getGet_new() != 0 && resp2.getNewT() != null) {
                tids = resp2.getNewT().getTopics();
                liteReq.idNext = resp2.getNewT().getTid_next();
            }
            if (req.getGet_new() == 0 && resp2.getOld() != null) {
                tids = resp2.getOld().getTopics();
                liteReq.idNext = resp2.getOld().getTid_next();
            }

            // With no ids the summary stage is skipped. An empty cache shows the empty state;
            // otherwise the existing items are shown again, and load-more is enabled only if
            // topicCache still has more.
            if (tids == null || tids.size() == 0) {
                //查询更多，但是数据已经查询完
                if (topicCache.getItems().size() == 0) {
                    showEmpty();
                    return;
                } else {
                    swipeRefreshList.finishLoad();
                    swipeRefreshList.setStatus(3); // listing
                    swipeRefreshList.setLoadMoreOn(topicCache.hasMore());
                    adapter.setTopics(topicCache.getItems());
                    return;
                }
            }
            liteReq.setTids(tids);
            // The direction travels with the request so that the summary response can pass 1
            // (newer) or 0 (older) to putItems.
            liteReq.loadDirection = req.getGet_new();

            // Any earlier summary request is cancelled so that its response cannot be merged after
            // this one.
            if (liteListTask != null) {
                liteListTask.cancel();
            }
            liteListTask = new TopicLiteTask(liteReq, this);
            liteListTask.start();

        } else if (sender instanceof TopicLiteListRequest) {
            TopicLiteListRequest req = (TopicLiteListRequest) sender;
            TopicLiteListResponse resp = (TopicLiteListResponse) result;
            // A mismatch between the number of ids sent and summaries received is only reported,
            // and only in builds that are not the online version. The report goes through the
            // activity, which must implement CallbackListener or the cast fails. The summaries
            // that did arrive are still used.
            int idRetCount = (resp.getTopics() == null)?0:resp.getTopics().size();
            if (req.getTids().size() != idRetCount) {
                if(!BuildFlags.isOnLineVersion()) {
                    CallbackListener listener = (CallbackListener) getActivity();
                    listener.onMessage("这是测试版，id与概要匹配出错");
                }
            }
            // A nonzero loadDirection maps to 1 and zero maps to 0 in putItems, together with the
            // next page id. For example, a pull for new topics with get_new 1 stores its items
            // with 1.
            if (resp.getTopics() != null && resp.getTopics().size() > 0) {
                if (req.loadDirection != 0) {
                    topicCache.putItems(resp.getTopics(), 1, req.idNext);
                } else {
                    topicCache.putItems(resp.getTopics(), 0, req.idNext);
                }
                swipeRefreshList.setStatus(3); // listing
                swipeRefreshList.setLoadMoreOn(topicCache.hasMore());
                adapter.setTopics(topicCache.getItems());
            } else {
                // With no summaries, the current list is kept if there is one; otherwise the empty
                // state is shown.
                Logger.debug("TopicListFragment_", "liteList: 0");
                if (topicCache.getItems().size() == 0) {
                    showEmpty();
                } else {
                    swipeRefreshList.setStatus(3); // listing
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Switches the list to its loading status and redraws it; used before the first load and after
     * login.
     */
    void showLoading() {
        swipeRefreshList.setStatus(1); // loading
        adapter.notifyDataSetChanged();
    }

    /**
     * Guarded by swipeRefreshList because the logout event can arrive before the view is built.
     * The empty view's button opens the recommended-user list for logged-in users and the login
     * dialog for everyone else. Its listener is set again on each call.
     */
    public void showEmpty() {
        Logger.debug("TopicListFragment_", "uiEmpty");
        if (swipeRefreshList != null) {
            swipeRefreshList.setStatus(2); // empty
            swipeRefreshList.setEmptyTextAndIcon(R.drawable.empty_topic, R.string.no_topic_found);
            adapter.notifyDataSetChanged();
            swipeRefreshList.getEmptyView().findViewById(R.id.btnViewRecommendUsers).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppSession.instance().isLoggedIn()) {
                        Intent intent = new Intent(getActivity(), RecomendedUserListActivity.class);
                        startActivity(intent);
                    } else {
                        LoginDialog.showLoginDialog(getActivity(), null);
                    }

                }
            });
        }
    }

    @Subscriber(tag = "login")
    public void onEventLogin() {
        Logger.debug("TopicListFragment_", "onEventLogin");
        // Reloads from scratch after login, but only once the view exists; before that,
        // onCreateView starts its own load.
        if (swipeRefreshList != null) {
            showLoading();
            topicCache.notifyLoadMore();
        }
    }

    @Subscriber(tag = "reply_published")
    public void onEventReplyPublished() {
        // Only redraws the list, since the cached topics are unchanged.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "logout")
    public void onEventLogout() {
        Logger.debug("TopicListFragment_", "onEventLogout");
        showEmpty();

        topicCache.loading = true;
        topicCache.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ViewTopicActivity.class);
        // Opening a topic needs a login. Logged-out users get the login dialog instead, and a
        // missing item at the position is only logged.
        TopicLite topicLite = (TopicLite) adapter.getItem(position);
        Logger.error("TopicListFragment_", "click at:" + position);
        if (topicLite != null) {
            if (!AppSession.instance().isLoggedIn()) {
                LoginDialog.showLoginDialog(getActivity(), null);
            } else {
                intent.putExtra("tid", topicLite.getTid());
                startActivity(intent);
            }
        } else {
            Logger.error("TopicListFragment_", "topic is null at:" + position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards to TopicListFragment's shared helper for the list's web views. It passes 1 on
        // pause, together with whether the activity is finishing, and 2 on resume.
        TopicListFragment.pauseOrResumeWebViews(1,swipeRefreshList, getActivity().isFinishing());
    }

    @Override
    public void onResume() {
        super.onResume();
        TopicListFragment.pauseOrResumeWebViews(2,swipeRefreshList, false);
    }
}
