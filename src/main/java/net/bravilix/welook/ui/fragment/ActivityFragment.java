/*
 * Shows the activity list in a swipe-to-refresh list and starts ActivityActivity for a tapped
 * entry. bindViews either starts a fetch through ActivityListTask or redraws from the cached
 * activities field. onResult receives the fetch, filters it unless the user holds permission 8,
 * caches it, posts "activity_list_got" and updates the list. The root view is kept across view
 * recreations, and a failed refresh replaces the list with an error only when nothing is cached.
 */
package net.bravilix.welook.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import com.witness.utils.Logger;

import net.bravilix.welook.R;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.map.MapBounds;
import net.bravilix.welook.map2.PoiItem2;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ActivityListRequest;
import net.bravilix.welook.protocol.bean.ActivityListResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.json_obj.Activity;
import net.bravilix.welook.ui.activity.ActivityActivity;
import net.bravilix.welook.ui.adapter.ActivityListAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

import org.simple.eventbus.EventBus;

public class ActivityFragment extends BaseFragment implements

		View.OnClickListener, AdapterView.OnItemClickListener, net.bravilix.welook.data.ResponseCallback
{

	SwipeRefreshListView listView;
	ActivityListAdapter adapter;

	/**
	 * Cached list from the last successful load; null means it has never loaded, which makes
	 * bindViews fetch.
	 */
	List<Activity> activities = null;
	net.bravilix.welook.data.message.ActivityListTask activityRequest = null;

	/**
	 * Returns a new list, empty for null or empty input, keeping the input order.
	 */
	public static List<Activity> filterActivities(
		List<Activity> activities, int attr)
	{
		PoiItem2 contactSettings = AppSession
			.instance()
			.contactSettings;
		List<Activity> results = new ArrayList<Activity>();
		if (activities == null || activities.size() == 0)
		{
			Logger.debug("ActivityFragment", "filter 0->0");
			return results;
		}

		// An activity is dropped when it has any bit of attr set and either no contact-settings
		// point exists or its box, built from the E6 corners divided by 1E6, does not contain that
		// point. With attr 32, an activity attr of 33 gives 33 & 32 = 32, so the box test applies;
		// an attr of 1 gives 0 and the activity is kept.
		for (Activity activity : activities)
		{
			// activities carrying the attribute are only kept inside their area
			if ((activity.getAttr() & attr) != 0
				&& (contactSettings == null || !new MapBounds(activity
					.getLon1E6() / 1E6, activity.getLat1E6() / 1E6, activity
					.getLon2E6() / 1E6, activity.getLat2E6() / 1E6)
					.contains(contactSettings)))
			{
				continue;
			}
			results.add(activity);
		}
		Logger.debug(
			"ActivityFragment",
			String.format(
				"filter%d>%d",
				activities.size(),
				results.size()));
		return results;
	}

	final void loadData()
	{
		Logger.debug("ActivityFragment", "loadData");
		ActivityListRequest request = new ActivityListRequest();
		activityRequest = new net.bravilix.welook.data.message.ActivityListTask(
			ServerConfig.getUrlActivityList(),
			request,
			ActivityListResponse.class,
			this);

		activityRequest.start();
	}

	private void showLoadFailed()
	{
		Logger.debug("ActivityFragment", "uiFail");
		// Status 2 is the same status showEmpty uses; only the icon and text differ.
		listView.setStatus(2);
		listView.setEmptyTextAndIcon(
			R.drawable.empty_act,
			R.string.load_activity_list_fail);
		adapter.clear();
	}

	@Override
	public void onResult(
			int errno,
			Object param,
			Object data)
	{
		Response response = (Response) data;
		activityRequest = null;
		Logger.debug("ActivityFragment", "onData");
		listView.finishLoad();
		if (response == null
			|| response.getResult() != 100)
		{
			// With a cached list, a failed refresh keeps that list on screen and only shows the
			// error.
			if (activities == null || activities.size() == 0)
				showLoadFailed();
			SessionManager.showError(
				getActivity(),
				errno,
				response == null ?
					100 : response.getResult());
			return;
		}

		ActivityListResponse listResponse = (ActivityListResponse) data;
		// Users holding permission 8 get every activity; others get the result of filterActivities
		// with attr 32.
		if (AppSession.instance().hasPermission(
			(int) AppSession.instance().getUid(),
			8))
		{
			activities = listResponse.getActivities();
		}
		else
		{
			activities = filterActivities(
				listResponse.getActivities(),
				32);
		}

		// Posted before the list is updated, when activities already holds the new data.
		EventBus.getDefault().post("activity_list_got");

		if (activities.size() == 0)
		{
			showEmpty();
		}
		else
		{
			listView.setStatus(3);
			adapter.setActivities(activities);
		}
	}

	public void showLoading()
	{
		Logger.debug("ActivityFragment", "uiLoading");
		listView.setStatus(1);
	}

	public void showEmpty()
	{
		Logger.debug("ActivityFragment", "uiEmpty");
		listView.setStatus(2);
		listView.setEmptyTextAndIcon(
			R.drawable.empty_act,
			R.string.empty_activity);
		adapter.clear();
	}

	@Override
	protected void bindViews()
	{
		super.bindViews();

		Logger.debug("ActivityFragment", "onCreateViewFinish");
		// A new adapter is made on each bindViews call, so the cached list has to be set on it
		// again below.
		adapter = new ActivityListAdapter(getActivity(), null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				loadData();
			}
		});

		listView.setLoadMoreOn(false);

		// Null means no successful load yet, so loading is shown and a fetch starts; a cached list
		// is redrawn without fetching.
		if (activities == null)
		{
			showLoading();
			loadData();
		}
		else if (activities.size() == 0)
		{
			showEmpty();
		}
		else
		{
			adapter.setActivities(activities);
		}
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		// The inflated root is kept and reused; when the fragment's view is recreated it is first
		// removed from its old parent, and any failure there, such as having no parent, is
		// ignored.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_activitys_list, container, false);
		}
		else
		{
			try
			{
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			catch (Exception e)
			{
			}
		}

		listView = (SwipeRefreshListView) rootView.findViewById(R.id.ptr_list);
		bindViews();

		return rootView;
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id)
	{
		// Only a non-null activity starts ActivityActivity, which receives the activity id under
		// "aid".
		Activity activity = adapter.getActivity(position);

		if (activity != null)
		{
			Intent intent = new Intent(
				getActivity(),
				ActivityActivity.class);
			intent.putExtra("aid", activity.getAid());
			startActivity(intent);
		}
	}
}
