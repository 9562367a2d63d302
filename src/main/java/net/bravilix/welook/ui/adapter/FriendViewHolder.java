/*
 * Looks up one friend row's avatar, name, signature and delete views once, so
 * FriendListAdapter.getView can bind without searching again. It also keeps the adapter that built
 * it. The delete view must be an ImageView in the layout because of the cast.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravilix.welook.R;

class FriendViewHolder {
	ImageView avatar;
	TextView name;
	TextView signature;
	View deleteButton;

	final FriendListAdapter adapter;

	public FriendViewHolder(FriendListAdapter adapter, View convertView) {
		super();
		this.adapter = adapter;

		avatar = (ImageView) convertView.findViewById(R.id.avatar);
		name = (TextView) convertView.findViewById(R.id.name);
		signature = (TextView) convertView.findViewById(R.id.sig);
		deleteButton = (ImageView) convertView.findViewById(R.id.delete);
	}
}
