/*
 * Supplies the five fixed rows of a user's profile list: signature, friends, topics, zodiac and
 * location, at positions 0 to 4. Each row is built from the userInfo, activity and loading flag
 * read off the owning LoggedInUserCenterView. Every position is its own view type, so a recycled
 * view only comes back to the position that made it. getView still checks the recycled view's
 * class before reusing it, rebinds it to the current data and tags it with an ItemViewHolder.
 */
package net.bravilix.welook.ui.usercenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class UserCenterAdapter extends BaseAdapter {

	final LoggedInUserCenterView fragment;

	UserCenterAdapter(final LoggedInUserCenterView fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// Must agree with the five position branches in getView and with getViewTypeCount.
		return 5;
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
	public int getItemViewType(int position) {
		// Using the position as the type keeps a recycled row from landing at another position;
		// for example, a friends row (type 1) is never handed to the location row (type 4).
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;

		if(convertView != null && convertView.getTag() != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			holder = new ItemViewHolder(fragment);
		}

		holder.position = position;

		if(position == 0) {
			UserCenterSignatureView v = null;
			if(convertView != null && convertView instanceof UserCenterSignatureView)
				v = (UserCenterSignatureView) convertView;
			else
				v = new UserCenterSignatureView(fragment.activity);
			v.setUserInfo(fragment.userInfo);
			v.refresh();
			holder.itemView = v;
		} else if(position == 2) {
			UserTopicsView v = null;
			if(convertView != null && convertView instanceof UserTopicsView)
				v = (UserTopicsView) convertView;
			else
				v = new UserTopicsView(fragment.activity);
			v.setForceShow(fragment.loading);
			v.bind(fragment.userInfo, fragment.activity);
			holder.itemView = v;
		} else if(position == 1) {
			UserCenterFriendsView v = null;
			if(convertView != null && convertView instanceof UserCenterFriendsView)
				v = (UserCenterFriendsView) convertView;
			else
				v = new UserCenterFriendsView(fragment.activity);
			// The owner's loading flag becomes forceShow, so while loading the friends row shows
			// its counts and avatars even when the user's privacy bit would hide them.
			v.setForceShow(fragment.loading);
			v.bind(fragment.userInfo, fragment.activity);
			holder.itemView = v;
		} else if(position == 3) {
			ZodiacView v = null;
			if(convertView != null && convertView instanceof ZodiacView)
				v = (ZodiacView) convertView;
			else
				v = new ZodiacView(fragment.activity);
			v.setUserInfo(fragment.userInfo);
			v.refresh();
			holder.itemView = v;
		} else if(position == 4) {
			UserCenterLocationView v = null;
			if(convertView != null && convertView instanceof UserCenterLocationView)
				v = (UserCenterLocationView) convertView;
			else
				v = new UserCenterLocationView(fragment.activity);
			v.setUserInfo(fragment.userInfo);
			v.refresh();
			holder.itemView = v;
		}
		// Tagging the returned view lets the next getView call for this position take the holder
		// back from convertView instead of allocating a new one.
		holder.itemView.setTag(holder);

		return holder.itemView;
	}

	@Override
	public int getViewTypeCount() {
		// Must be one more than the largest value getItemViewType returns; positions 0 to 4 give
		// 5.
		return 5;
	}
}
