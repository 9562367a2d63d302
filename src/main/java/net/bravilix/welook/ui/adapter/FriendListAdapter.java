/*
 * Lists Friend rows with avatar, nickname and description. Tapping a row opens
 * ViewUserInfoActivity for a result, with request code 2011, the friend's uid and a from_chat
 * flag. When showDelete is true, each row's delete button asks for confirmation in an
 * OptionDialog, and only confirmation calls the FriendRemoveListener. The adapter never removes a
 * friend itself; callers refresh it with setFriends or empty it with clear.
 */
package net.bravilix.welook.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.ui.activity.ViewUserInfoActivity;
import net.bravilix.welook.ui.dialogs.OptionDialog;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.ImageDisplayer;

public class FriendListAdapter extends SwipeDataAdapter {

	List<Friend> friends = new ArrayList<Friend>();

	public void clear() {
		friends.clear();
		notifyDataSetChanged();
	}
	Activity activity;

	private final boolean showDelete;

	FriendRemoveListener listener;
	/**
	 * Kept from the constructor; nothing in this class reads it.
	 */
	private final int source;
	LayoutInflater inflater;

	public FriendListAdapter(Activity activity, int source, boolean showDelete) {
		super();
		this.activity = activity;
		this.showDelete = showDelete;
		this.source = source;

		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Asks to confirm with the sure_remove_from_black_list text, filled in with the nickname.
	 * Cancel dismisses the dialog, and confirm passes the friend to the listener if one is set at
	 * that moment.
	 */
	private void confirmRemove(final Friend f) {
		OptionDialog dialog = new OptionDialog(activity);
		dialog.setContentText(activity.getString(
				R.string.sure_remove_from_black_list, f.getNickname()));
		dialog.setFirstButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setSecondButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onRemove(f);
					}
				});
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FriendViewHolder holder = null;

		// A missing view or a view without a holder tag gets a freshly inflated row and a new
		// FriendViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.adapter_friend_list, null,
					false);
			holder = new FriendViewHolder(this, convertView);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		final Friend f = friends.get(position);
		holder.name.setText(f.getNickname());
		ImageDisplayer.displayAvatar(holder.avatar, f.getAvatar());
		holder.signature.setText(f.getDescription());
		
		// The click listener is replaced on every bind, so a recycled row opens the friend it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ViewUserInfoActivity.class);
				intent.putExtra("uid", f.getUid());
				intent.putExtra("from_chat", true);
				activity.startActivityForResult(intent, 2011);
			}
		});

		// showDelete is final, so every row of one adapter either hides the button or wires it.
		if (!showDelete) {
			holder.deleteButton.setVisibility(View.GONE);
		} else {
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmRemove(f);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * A null list is ignored; otherwise the contents are replaced and the list redraws.
	 */
	public void setFriends(List<Friend> friends) {
		if (friends != null) {
			this.friends.clear();
			this.friends.addAll(friends);
			notifyDataSetChanged();
		}
	}

	/**
	 * Can be set or changed after construction, since confirmRemove reads the field only when the
	 * user confirms.
	 */
	public void setListener(FriendRemoveListener listener) {
		this.listener = listener;
	}
}
