/*
 * Shows message notifications read by a MessageLoadTask into a holder owned by this fragment, with
 * no load-more. initListeners always starts from an empty holder, shows the loading state and
 * requests a load. The holder calls onRefresh, which runs a MessageLoadTask starting from the time
 * of the item with topId. onResult puts the returned messages at the front of the holder's list
 * and redraws.
 */
package net.bravilix.welook.ui.fragment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ListCallback;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.db.bean.Notify_Message;
import net.bravilix.welook.data.message.BaseTask;
import net.bravilix.welook.data.message.MessageLoadTask;
import net.bravilix.welook.ui.adapter.Notification_MessageAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

@LayoutBinding(layout = R.layout.fragment_notification_praise)
public class Notification_MessageFragment extends BaseFragment implements
		View.OnClickListener, ResponseCallback, ListCallback {

	@ViewBinding(id = R.id.ptr_list)
	SwipeRefreshListView listView;

	Notification_MessageAdapter adapter;

	RefreshListHolder<Notify_Message> messageData;

	BaseTask messageLoader;

	@Override
	protected void initListeners() {
		// A new holder on each call, so messages are loaded again every time the views are set up.
		messageData = new RefreshListHolder<Notify_Message>();
		messageData.setListener(this);

		adapter = new Notification_MessageAdapter(getActivity(),
				messageData.getItems());
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				messageData.notifyLoadMore();
			}
		});

		// Load-more stays off here and again in onResult, so only pull-to-refresh adds messages.
		listView.setLoadMoreOn(false);

		Logger.debug("Notification_Message", "initData " + viewCreated);
		showLoading();
		messageData.notifyLoadMore();

	}

	public void showLoading() {
		Logger.debug("Notification_Message", "uiLoading");
		listView.setStatus(1);
		adapter.clear();
	}

	public void showEmpty() {
		Logger.debug("Notification_Message", "uiEmpty");
		listView.setStatus(2);
		listView.setEmptyText(0, R.string.message_empty);
		adapter.clear();
	}

	@Override
	public void onClick(View v) {
	}

	Handler handler = new Handler();

	@Override
	public void onRefresh(int mode, long topId, long botId) {
		if (messageLoader != null) {
			messageLoader.cancel();
		}

		Notify_Message item = messageData.findById(topId);
		// Uses the time of the item with topId, or 0 when no such item exists, as the starting
		// point for MessageLoadTask.
		long time = item == null ? 0 : item.getTime();
		messageLoader = new MessageLoadTask(time, this);
		messageLoader.execute();
	}

	@Override
	public void onResult(int requestId, Object request, Object data) {
		// Cleared first so onRefresh does not cancel a task that has already finished.
		messageLoader = null;
		Logger.debug("Notification_Message", "ondata");
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		listView.finishLoad();
		if (data != null) {
			List<Notify_Message> msgs = (List<Notify_Message>) data;
			// The list is edited in place at index 0, so newer messages come first. When nothing
			// arrives and the list is empty, the empty view is shown.
			messageData.getItems().addAll(0, msgs);
			if (messageData.getItems().size() == 0) {
				showEmpty();
			} else {
				listView.setStatus(3);
				listView.setLoadMoreOn(false);
				adapter.setData(messageData.getItems());
			}
		} else if (messageData.getItems().size() == 0) {
			showEmpty();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the listener so the holder stops calling this fragment.
		if (messageData != null) {
			messageData.setListener(null);
		}
	}

}
