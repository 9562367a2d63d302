/*
 * Backs a list of recommended users, with a follow button on each row. getView binds each
 * RecomendUser to a recycled row through a RecommendUserHolder kept in the view tag, and chooses
 * between two button states. Tapping follow on an unfollowed user sends an add-following request
 * and marks the user as followed at once. It also flags the cached following list as dirty and
 * redraws the list. The adapter keeps its own list, which the constructor, setUsers and clear
 * replace or empty.
 */
package net.bravilix.welook.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.witness.utils.net.NetworkUtils;

import net.bravilix.welook.R;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ChangeFriendListRequest;
import net.bravilix.welook.protocol.bean.ChangeFriendListRequest.Action;
import net.bravilix.welook.protocol.bean.ChangeFriendListResponse;
import net.bravilix.welook.protocol.json_obj.RecomendUser;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.CallbackListener;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.StringHelper;

public class RecommendUserAdapter extends SwipeDataAdapter implements
		View.OnClickListener {

	Context context;

	/**
	 * Adapter-owned copy; callers' lists are copied in, never kept, so later changes to them don't
	 * show until setUsers.
	 */
	List<RecomendUser> users = new ArrayList<RecomendUser>();

	public void clear() {
		users.clear();
		notifyDataSetChanged();
	}
	AtomicBoolean busy = new AtomicBoolean(false);

	/**
	 * No notifyDataSetChanged here, because the list is not yet attached to a view; a null list
	 * leaves the adapter empty.
	 */
	public RecommendUserAdapter(Context context, List<RecomendUser> users) {
		this.context = context;

		if (users != null) {
			this.users.clear();
			this.users.addAll(users);
		}
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		if (position >= 0 && position < users.size()) {
			return users.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final RecommendUserHolder holder;
		// A recycled row without a holder tag is treated as unusable and a fresh layout is
		// inflated.
		if (view != null && view.getTag() != null) {
			holder = (RecommendUserHolder) convertView.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_remomend_user, null);
			holder = new RecommendUserHolder();

			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.signature = (TextView) view.findViewById(R.id.sig);
			holder.followButton = (TextView) view.findViewById(R.id.follow);

			view.setTag(holder);
		}

		// Index is not range-checked here; the list view only asks for positions below getCount.
		final RecomendUser user = users.get(position);

		holder.name.setText(user.getNickname());
		holder.signature.setText(user.getRemark());
		// Requests a 300-pixel square thumbnail of the avatar URL.
		ImageDisplayer.displayAvatar(holder.avatar,
				StringHelper.appendSquareThumbnail(user.getAvatar(), 300));

		// The listener is always reassigned in both branches, so a recycled row never keeps a
		// click handler from the user it showed before.
		if (!user.isFollowed()) {
			holder.followButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.plus, 0, 0, 0);
			holder.followButton.setText(R.string.follwing);
			holder.followButton.setEnabled(true);
			holder.followButton
					.setBackgroundResource(R.drawable.follow_button_in_list);
			holder.followButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The context must implement CallbackListener, or this cast throws
					// ClassCastException when offline.
					if (!NetworkUtils.isNetworkAvailable(context)) {
						((CallbackListener) context).onErrorCode(
								R.string.please_connect_network);
						return;
					}

					ChangeFriendListRequest request = new ChangeFriendListRequest();
					request.setType(Friend.Type.TYPE_FOLLOWING.value);
					request.setAction(Action.ADD.value);
					request.setUid(user.getUid());

					// The model is updated before the request is sent, so the row shows as
					// followed without waiting for the server.
					user.setIsFollowed(true);

					// mark the cached following list as stale
					FriendManager.getInstance()
							.getFriendCache(Friend.Type.TYPE_FOLLOWING.value).dirty = true;

					// The task is built with a null final argument and its response is not read
					// here, so the followed flag stays set whatever the server returns.
					NetTask task = new NetTask(
							ServerConfig.getUrlModifyFriend(), request,
							ChangeFriendListResponse.class, null);
					task.execute();

					// Redrawing sends this row through the followed branch below, which changes
					// the label and drops the click listener.
					notifyDataSetChanged();
				}
			});
		} else {
			// Removes the plus icon that the unfollowed branch sets on reused rows.
			holder.followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					0);
			holder.followButton.setText(R.string.followed1);
			holder.followButton
					.setBackgroundResource(R.drawable.follow_button_in_list_disabled);
			holder.followButton.setEnabled(true);
			holder.followButton.setOnClickListener(null);
		}

		return view;
	}

	/**
	 * A null list is ignored and leaves the current users in place; an empty list clears them.
	 */
	public void setUsers(List<RecomendUser> users) {
		if (users != null) {
			this.users.clear();
			this.users.addAll(users);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
	}

}
