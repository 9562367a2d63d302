/*
 * RecyclerView holder for a RecentMessageAdapter row that caches the avatar, message, name, time
 * and count views. It uses the adapter's context to give the EmoticonsEditText the emoticon set
 * list from EmoticonsUtils and an emoticon item size.
 */
package net.bravilix.welook.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.keyboard.view.EmoticonsEditText;
import com.witness.utils.display.DensityUtils;

import net.bravilix.welook.R;

class RecentMessageViewHolder extends RecyclerView.ViewHolder {

	ImageView avatarView;
	EmoticonsEditText messageView;
	TextView nameView;
	TextView timeView;
	TextView countView;

	final RecentMessageAdapter adapter;

	public RecentMessageViewHolder(RecentMessageAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		avatarView = (ImageView) itemView.findViewById(R.id.avatar);
		messageView = (EmoticonsEditText) itemView.findViewById(R.id.message);
		messageView.setEmoticonBeanList(com.keyboard.utils.EmoticonsUtils.getBuilder(adapter.context).builder.getEmoticonSetBeanList());
		nameView = (TextView) itemView.findViewById(R.id.name);
		timeView = (TextView) itemView.findViewById(R.id.time);
		countView = (TextView) itemView.findViewById(R.id.count);

		// 20 dp is converted to pixels for the current display density; at density 3 that is 60
		// px.
		messageView.setmItemSize(DensityUtils.dpToPx(adapter.context, 20.0F));
	}

}
