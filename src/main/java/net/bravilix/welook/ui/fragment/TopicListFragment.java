/*
 * Lists topics for a map region in two stages. requestTinyTopics fetches the ids of all topics in
 * the bounds through TopicTinyTask. loadNextPage then fetches summaries for those ids ten at a
 * time through TopicLiteTask. Both tasks report to onResult, which either resets or appends to
 * liteTopics and feeds the adapter. The region comes from a preset viewBounds, the first location
 * fix, a 15-second fallback to ChinaBounds, or a "change_load_data_region" event, and each path
 * ends in refreshData. requestedCount counts the ids already asked for, which can differ from the
 * number of summaries received.
 */
package net.bravilix.welook.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.witness.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.config.ChinaBounds;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.TopicLiteTask;
import net.bravilix.welook.data.message.TopicTinyTask;
import net.bravilix.welook.data.model.TopicSection;
import net.bravilix.welook.map.BaseMapHelper;
import net.bravilix.welook.map.LocationCallback;
import net.bravilix.welook.map.MapBounds;
import net.bravilix.welook.map.MapHelper;
import net.bravilix.welook.map.MapView2;
import net.bravilix.welook.map2.PoiItem2;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.bean.TopicLiteListRequest;
import net.bravilix.welook.protocol.bean.TopicLiteListResponse;
import net.bravilix.welook.protocol.bean.TopicTinyListRequest;
import net.bravilix.welook.protocol.bean.TopicTinyListResponse;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.protocol.json_obj.TopicTiny;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.adapter.TopicListAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.dialogs.LoginDialog;
import net.bravilix.welook.ui.views.MyWebView;
import net.bravilix.welook.ui.views.swiprefresh.LoadMoreListener;
import net.bravilix.welook.ui.views.swiprefresh.SwallowTouchListener;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshView;
import net.bravilix.welook.ui.views.swiprefresh.TouchInterceptListener;
import net.bravilix.welook.util.CallbackListener;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TopicListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
	LocationCallback, ResponseCallback {

    SwipeRefreshListView listView;
    TopicListAdapter adapter;

    /**
     * Ids for the current region, in paging order. It is null before the first id response and
     * after refreshData.
     */
    List<TopicTiny> tinyTopics;
    List<TopicLite> liteTopics = new ArrayList<TopicLite>();
    List<TopicSection> sections;

    TopicLiteTask liteLoader;
    TopicTinyTask tinyLoader;

    /**
     * The number of ids already sent in summary requests. It grows by the size of each request,
     * not by the number of topics returned.
     */
    int requestedCount = 0;
    Handler fallbackHandler;
    Runnable fallbackRunnable;

    MapView2 locator;
    /**
     * Null until a region is chosen. Once set, later location fixes and the fallback timer leave
     * the region alone.
     */
    public MapBounds viewBounds = null;

    public double scale = 0;

    /**
     * The static form takes the finishing flag from its caller, so it needs no fragment state
     * beyond the list passed in.
     */
    public static void pauseOrResumeWebViews(int operate, ListView actualListView, boolean isFinisishing) {
	List<MyWebView> webviews = new ArrayList<MyWebView>();
	for (int i = 0; i < actualListView.getChildCount(); i++) {
	    View child = actualListView.getChildAt(i);
	    MyWebView webView = (MyWebView) (child.findViewById(R.id.webView));
	    if (webView != null) {
		webviews.add(webView);
	    }

	}
	for (MyWebView w : webviews) {
	    if (operate == 1) {
		w.pauseTimers();
		if (isFinisishing) {
		    w.loadUrl("about:blank");
		}
		w.callJsFunction("onPause");

	    } else if (operate == 2) {

		w.resumeTimers();
		w.callJsFunction("onResume");
	    }

	}

    }

    final void requestTinyTopics() {
	TopicTinyListRequest request = new TopicTinyListRequest();
	// Degrees are multiplied by a million and truncated to int; for example, 30.5 becomes
	// 30500000, and negative values truncate toward zero.
	request.setLatE61((int) (viewBounds.southWest.getLatitude() * 1E06));
	request.setLonE61((int) (viewBounds.southWest.getLongitude() * 1E06));
	request.setLatE62((int) (viewBounds.northEast.getLatitude() * 1E06));
	request.setLonE62((int) (viewBounds.northEast.getLongitude() * 1E06));

	int mapType = AppSession.instance().getStats().code;
	request.setMap_type(mapType);
	// The locator turns the scale into a zoom level, which is then narrowed to int.
	long index = (long) locator.toZoomLevel(scale);
	request.setScale((int) index);

	request.setOrder_by(AppSession.instance().sortSetting.code);

	request.setForce(true);

	// An earlier id request is cancelled before the field is replaced.
	if (tinyLoader != null) {
	    tinyLoader.cancel();
	}
	tinyLoader = new TopicTinyTask(request, this);
	tinyLoader.start();
    }

    final void loadMore() {

	Logger.debug("TopicListFragment", "loadFromBottom:");

	loadNextPage();
    }

    // false when the touch falls on the first visible row, otherwise null
    public Boolean interceptTouch(MotionEvent event) {
	if (listView != null && listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0) {
	    View view = listView.getChildAt(0);
	    if (event.getY() < view.getBottom()) {
		return false;
	    }
	}

	return null;

    }

    @Override
    public void onResult(int requestCode, Object request, Object response) {

	Response res = (Response) response;
	// Sections are reread from the data cache on every result, including failures.
	sections = AppSession.instance().getDataCache().getSections();

	// finishLoad runs before any branch, so the loading indicator stops whether the request
	// succeeded or failed.
	listView.finishLoad();

	Logger.debug("TopicListFragment", "onData");
	// On failure the empty view is shown only when no summaries are listed; existing rows stay.
	if (res == null || res.getResult() != 100) {
	    if (liteTopics.size() == 0) {
		showEmpty();
	    }
	    SessionManager.showError(getActivity(), requestCode, res == null ? 100 : res.getResult());

	} else {

	    if (request instanceof TopicTinyListRequest) {
		TopicTinyListResponse resp = (TopicTinyListResponse) response;

		// A new id list clears the summaries and resets the counter before paging starts again.
		// Only the first section's topics are used, and a missing or empty first section shows the
		// empty view.
		liteTopics.clear();
		requestedCount = 0;
		if (resp.getSectionTopics() != null && resp.getSectionTopics().size() > 0
			&& resp.getSectionTopics().get(0).getTopics() != null
			&& resp.getSectionTopics().get(0).getTopics().size() > 0) {
		    tinyTopics = new ArrayList<TopicTiny>();
		    tinyTopics.addAll(resp.getSectionTopics().get(0).getTopics());
		    Logger.debug("TopicListFragment", "tinyList:" + tinyTopics.size());
		    loadNextPage();
		} else {
		    showEmpty();
		}

	    } else if (request instanceof TopicLiteListRequest) {
		TopicLiteListRequest req = (TopicLiteListRequest) request;
		TopicLiteListResponse resp = (TopicLiteListResponse) response;
		// Advancing by the ids sent means an id whose summary did not come back is never requested
		// again.
		requestedCount += req.getTids().size();

		int size = resp.getTopics() == null ? 0 : resp.getTopics().size();
		// The mismatch message appears only in builds that are not the online version, and it
		// requires the activity to implement CallbackListener.
		if (req.getTids().size() != size && !BuildFlags.isOnLineVersion()) {
		    ((CallbackListener) getActivity()).onMessage("这是测试版，id与概要匹配出错");
		}

		if (resp.getTopics() != null && resp.getTopics().size() > 0) {
		    liteTopics.addAll(resp.getTopics());
		    // For example, with 25 ids and 20 summaries, load-more stays on. If some summaries
		    // never arrive, it stays on until loadNextPage finds every id requested and turns it
		    // off.
		    listView.setLoadMoreOn(!hasLoadedAll());
		    Logger.debug("TopicListFragment", "liteList size:" + liteTopics.size());

		    listView.setStatus(3);
		    adapter.setTopics(liteTopics);
		} else {
		    Logger.debug("TopicListFragment", "liteList: 0");

		    // An empty page after earlier pages keeps the existing rows and only leaves the
		    // loading state.
		    if (liteTopics.size() == 0) {
			showEmpty();
		    } else {
			listView.setStatus(3);
			adapter.notifyDataSetChanged();
		    }
		}
	    }
	}
    }

    @Override
    public void onLocationChanged(PoiItem2 location) {
	Logger.debug("TopicListFragment", "onLocationChanged" + location);
	// Only the first fix sets the region; any later fix returns here.
	if (viewBounds != null)
	    return;

	// The region is a box with the same width and height as ChinaBounds, centred on the fix. Half
	// of each span is added on either side of the location.
	double lonRange = (ChinaBounds.CHINA_BOUNDS.northEast.getLongitude() - ChinaBounds.CHINA_BOUNDS.southWest
		.getLongitude()) / 2;
	double latRange = (ChinaBounds.CHINA_BOUNDS.northEast.getLatitude() - ChinaBounds.CHINA_BOUNDS.southWest
		.getLatitude()) / 2;
	// Locating stops once a fix has produced the region.
	locator.onPause();
	viewBounds = new MapBounds(location.getLongitude() - lonRange, location.getLatitude() - latRange,
		location.getLongitude() + lonRange, location.getLatitude() + latRange);
	// The zoom for 2.0 is truncated to a whole number even though scale is a double.
	scale = (int) locator.toZoom(2.0);
	// Before the view exists, only the fields are set, and onCreateView loads the stored region.
	if (listView != null) {
	    refreshData(viewBounds, scale);
	}
    }

    public void showLoading() {
	Logger.debug("TopicListFragment", "mPullRefreshListView:" + listView);

	Logger.debug("TopicListFragment", "this:" + this);
	listView.setStatus(1);
	adapter.notifyDataSetChanged();
    }

    public void showEmpty() {
	Logger.debug("TopicListFragment", "uiEmpty");
	listView.setStatus(2);
	listView.setEmptyTextAndIcon(R.drawable.empty_topic, R.string.no_topic_found);
	adapter.notifyDataSetChanged();
    }

    public void onPageReady() {

    }

    public void logState() {
	StringBuilder sb = new StringBuilder();
	if (tinyTopics != null) {
	    for (int i = 0; i < tinyTopics.size(); i++) {
		sb.append(tinyTopics.get(i).getTid() + ":");
	    }
	    Logger.debug("TopicListFragment", "TinyList:" + sb.toString());
	    sb.setLength(0);
	    for (int i = 0; i < liteTopics.size(); i++) {
		sb.append(liteTopics.get(i).getTid() + ":");
	    }
	    Logger.debug("TopicListFragment", "LiteList:" + sb.toString());
	}

    }

    /**
     * Requests the next 10 ids after those already requested. For example, with 25 ids and 20
     * requested, indices 20 to 24 are sent, since end is clamped to tinySize - 1.
     */
    public void loadNextPage() {
	int tinySize = tinyTopics == null ? 0 : tinyTopics.size();

	int pageSize = 10;
	int startIndex = requestedCount;
	int end = requestedCount + pageSize - 1;
	// Clamping keeps the loop inside the list; with no ids, tinySize - 1 is -1, but the guard
	// below skips the loop anyway.
	end = Math.min(tinySize - 1, end);

	Logger.debug("TopicListFragment", "loadNextPage:");
	logState();

	// With every id requested, no request is made and load-more is turned off.
	if (requestedCount < tinySize) {
	    TopicLiteListRequest request = new TopicLiteListRequest();
	    for (int i = startIndex; i <= end; i++) {
		TopicTiny t = tinyTopics.get(i);
		request.put(t.getTid(), t);
	    }
	    Logger.debug("TopicListFragment", "loadNextPage:" + startIndex + "-" + end);

	    // A pending summary request is cancelled before the next page replaces it.
	    if (liteLoader != null) {
		liteLoader.cancel();
	    }
	    liteLoader = new TopicLiteTask(request, this);
	    liteLoader.start();
	} else {
	    listView.setLoadMoreOn(false);
	    listView.finishLoad();
	    adapter.notifyDataSetChanged();
	}
    }

    public boolean hasLoadedAll() {
	int tinySize = tinyTopics == null ? 0 : tinyTopics.size();
	int liteSize = liteTopics == null ? 0 : liteTopics.size();
	// The counts are compared with >=, so a page that returns more summaries than ids also counts
	// as loaded.
	boolean loadAll = liteSize >= tinySize;
	Logger.debug("TopicListFragment", "loadToEnd:" + loadAll);
	return loadAll;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Registration is paired with the unregister call in onDestroy.
	EventBus.getDefault().register(this);

	// if locating times out, fall back to the default region
	fallbackHandler = new Handler();
	fallbackRunnable = new Runnable() {

	    @Override
	    public void run() {
		if (locator != null) {
		    locator.onPause();
		}
		// The fallback loads the whole ChinaBounds region only if no fix or preset has set a
		// region by then.
		if (viewBounds == null) {
		    scale = locator.toZoom(2.0);
		    refreshData(ChinaBounds.CHINA_BOUNDS, scale);
		}
	    }
	};
	// Handler delays are in milliseconds, so the fallback fires after 15 seconds.
	fallbackHandler.postDelayed(fallbackRunnable, 15000L);

	locator = new MapHelper();
	// A preset region skips locating entirely.
	if (viewBounds == null)
	    locator.locateMyLocation(getActivity(), 1000, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	Logger.debug("TopicListFragment", "onCreateView");
	// The inflated root is kept across view recreations. When it is reused, it is removed from its
	// old parent so the caller can attach it again. Exceptions, such as there being no parent, are
	// ignored.
	if (rootView == null) {
	    rootView = inflater.inflate(R.layout.fragment_topic_list, container, false);

	    adapter = new TopicListAdapter(getActivity(), null, true);

	    listView = (SwipeRefreshListView) rootView.findViewById(R.id.ptr_list);

	    listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
		    requestTinyTopics();
		}
	    });
	    listView.setOnLoadMoreListener(new LoadMoreListener() {

		@Override
		public void onLoadMore() {
		    loadMore();
		}
	    });

	    listView.setAdapter(adapter);

	    // if init with coord, we will skip locating
	    if (viewBounds != null) {
		refreshData(viewBounds, scale);
	    } else {
		showLoading();
	    }

	    ((SwipeRefreshView) listView.getSwipeRefreshLayout()).setListener(new TouchInterceptListener() {

		@Override
		public Boolean intercept(MotionEvent event) {
		    if (adapter.hasAdverts() && event.getY() < adapter.getBannerHeight()) {
			return false;
		    }
		    return null;
		}
	    });

	    listView.setSwallowListener(new SwallowTouchListener() {

		@Override
		public Boolean intercept(MotionEvent event) {
		    return null;
		}
	    });
	} else {
	    try {
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		viewGroup.removeView(rootView);
	    } catch (Exception e) {
	    }

	}
	return rootView;
    }

    @Override
    public void onDestroy() {
	// Removing the pending fallback stops it from reloading data after the fragment is destroyed.
	if (fallbackHandler != null) {
	    fallbackHandler.removeCallbacks(fallbackRunnable);
	}
	// The fallback would have stopped locating; a destroyed list also stops hearing fixes.
	if (locator != null) {
	    locator.onPause();
	    ((BaseMapHelper) locator).removeListener(this);
	}
	EventBus.getDefault().unregister(this);
	super.onDestroy();
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
    }

    @Override
    public void onDetach() {
	super.onDetach();
    }

    /**
     * The reply_published event only redraws the current rows; no data is reloaded.
     */
    @Subscriber(tag = "reply_published")
    public void onEventReplyPublished() {
	if (adapter != null) {
	    adapter.notifyDataSetChanged();
	}
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
	Intent intent = new Intent(getActivity(), ViewTopicActivity.class);
	TopicLite t = (TopicLite) adapter.getItem(pos);
	Logger.error("TopicListFragment", "click at:" + pos);
	if (t != null) {
	    // A user who is not logged in gets the login dialog and no navigation happens. Otherwise
	    // ViewTopicActivity opens with the topic id in the "tid" extra.
	    if (!AppSession.instance().isLoggedIn()) {
		LoginDialog.showLoginDialog(getActivity(), null);
	    } else {
		intent.putExtra("tid", t.getTid());
		startActivity(intent);
	    }
	} else {
	    Logger.error("TopicListFragment", "topic is null at:" + pos);
	}
    }

    @Override
    public void onPause() {
	super.onPause();
	// When the activity is finishing, the paused web views also load about:blank.
	pauseOrResumeWebViews(1, listView, getActivity().isFinishing());
    }

    @Override
    public void onResume() {
	super.onResume();

	pauseOrResumeWebViews(2, listView, false);
    }

    @Subscriber(tag = "change_load_data_region")
    public void refreshData(MapBounds bounds, double scale) {
	this.viewBounds = bounds;
	this.scale = scale;
	tinyTopics = null;
	liteTopics.clear();
	requestedCount = 0;
	showLoading();
	requestTinyTopics();
    }

}
