/*
 * Shows the recent conversations tab by switching its content container between a placeholder and
 * a RecyclerView of conversations. A RecentMessageLoader started at construction reports through
 * onResult, which takes the session's ConversationManager and chooses the view. reloadMessages,
 * onMessageSent and onResume make that choice again later. state guards each switch so a view is
 * rebuilt only when the state changes, and every switch is skipped while contentContainer is
 * unbound.
 */
package net.bravilix.welook.ui.usercenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.ConversationManager;
import net.bravilix.welook.data.message.RecentMessageLoader;
import net.bravilix.welook.data.model2.ConversationEntry;
import net.bravilix.welook.ui.adapter.DataCallback;
import net.bravilix.welook.ui.adapter.RecentMessageAdapter;
import net.bravilix.welook.ui.common.BaseFragment;

@LayoutBinding(layout = R.layout.fragment_recent_message)
public class RecentMessageFragment extends BaseFragment implements View.OnClickListener, ResponseCallback, DataCallback {
	@ViewBinding(id = R.id.content)
	ViewGroup contentContainer;

	ConversationManager messageList;

	RecyclerView recyclerView;
	RecentMessageAdapter adapter;
	LinearLayoutManager layoutManager;

	RecentMessageLoader presenter;
	// 1: empty view, 2: message list, 3: not logged in
	int state = 0;
	boolean firstLoad = true;

	/**
	 * Loading starts when the object is created, before any view exists; an early onResult still
	 * sets firstLoad and messageList but changes no view.
	 */
	public RecentMessageFragment() {
		presenter = new RecentMessageLoader(null, this);
		presenter.start();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Both the empty state and the not-logged-in state inflate this same placeholder, so an empty
	 * list also shows the message_will_be_displayed_after_login text.
	 */
	private void showNotLoginView() {
		if (contentContainer != null) {
			contentContainer.removeAllViews();
			getLayoutInflater(getArguments()).inflate(R.layout.pull_to_refresh_empty_view, contentContainer);
			TextView emptyText = (TextView) contentContainer.findViewById(R.id.empty_text);
			emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_chat, 0, 0);
			emptyText.setText(R.string.message_will_be_displayed_after_login);
		}
	}

	@Override
	public void onResult(int code, Object request, Object data) {
		Logger.debug("RecentMessageFragment", "ondata");
		firstLoad = false;
		if (data != null && data instanceof ConversationManager) {

			// The session's list, which new messages are added to (the last of the loaders set it).
			messageList = AppSession.instance().getState();
			// An empty list always shows the placeholder. A non-empty list rebuilds the
			// RecyclerView when it is not on screen yet, and is handed to it otherwise.
			if (messageList.count() == 0) {
				showEmptyView();

			} else if (state != 2) {
				showRecyclerView();

			} else {
				adapter.setMessageData(messageList);
			}
		} else {
			Logger.debug("RecentMessageFragment", "no data");
		}

	}

	/**
	 * An entry matters here only when the adapter holds no items, and then the placeholder is
	 * shown.
	 */
	@Override
	public void onDataReceived(ConversationEntry entry) {
		if (adapter.getItemCount() == 0) {
			showEmptyView();
		}
	}

	/**
	 * With no list yet, a new adapter and loader are created and the placeholder stays until
	 * onResult arrives; with a list, onResult is replayed on it.
	 */
	public void reloadMessages() {
		if (messageList == null) {
			Logger.debug("RecentMessageFragment", "reloadMessages");
			showEmptyView();
			adapter = new RecentMessageAdapter(getActivity(), this);
			presenter = new RecentMessageLoader(null, this);
			presenter.start();
		} else {
			Logger.debug("RecentMessageFragment", "reloadMessages ondatqa");
			onResult(0, null, messageList);
		}

	}

	public void switchToNotLogin() {
		Logger.debug("RecentMessageFragment", "switchToNotLogin");
		// Clearing messageList makes the next reloadMessages start a new loader instead of
		// replaying the old list.
		if ((state != 3) && contentContainer != null) {
			state = 3;
			messageList = null;
			showNotLoginView();
		}
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		Logger.debug("RecentMessageFragment", "onCreateViewFinish");

		if (!AppSession.instance().isLoggedIn()) {
			switchToNotLogin();
		} else {
			reloadMessages();

		}
	}

	public void showEmptyView() {
		if (state != 1 && contentContainer != null) {
			state = 1;
			showNotLoginView();
		}

	}

	/**
	 * Each entry into state 2 builds a new RecyclerView and LinearLayoutManager; the adapter is
	 * kept across entries and given the current messageList.
	 */
	public void showRecyclerView() {
		if (state != 2 && contentContainer != null) {
			state = 2;
			contentContainer.removeAllViews();

			recyclerView = new RecyclerView(getActivity());
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			recyclerView.setLayoutParams(lp);

			layoutManager = new LinearLayoutManager(getActivity());
			recyclerView.setLayoutManager(layoutManager);
			if (adapter == null) {
				adapter = new RecentMessageAdapter(getActivity(), this);
			}
			adapter.setMessageData(messageList);
			recyclerView.setAdapter(adapter);

			contentContainer.addView(recyclerView);
		}
	}

	public void onMessageSent() {
		Logger.debug("RecentMessageFragment", "onMessageSent:" + state + adapter);
		// Shows the list once conversations exist (building the adapter if none yet), falls back to
		// the placeholder when the adapter is empty, then refreshes it.
		if (state != 2 && messageList != null && messageList.count() > 0) {
			showRecyclerView();
		}
		if (state != 1 && adapter != null && adapter.getItemCount() == 0) {
			showEmptyView();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On each resume, zero items switch to the placeholder; otherwise the list is redrawn.
	 */
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			if (adapter.getItemCount() == 0) {
				showEmptyView();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
