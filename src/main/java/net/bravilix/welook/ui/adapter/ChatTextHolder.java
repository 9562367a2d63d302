/*
 * RecyclerView holder for a text chat row. It caches the avatar, message and time views, plus the
 * send-status container, failure icon and progress bar. It also sets up the message field to draw
 * emoticons.
 */
package net.bravilix.welook.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.keyboard.view.EmoticonsEditText;
import com.witness.utils.display.DensityUtils;

import net.bravilix.welook.R;

class ChatTextHolder extends RecyclerView.ViewHolder {

	EmoticonsEditText message;
	ImageView avatar;
	TextView time;
	View status;
	ImageView failIcon;
	ProgressBar progress;

	final ChatMessageAdapter adapter;

	public ChatTextHolder(ChatMessageAdapter adapter, View itemView) {
		super(itemView);

		this.adapter = adapter;

		avatar = (ImageView) itemView.findViewById(R.id.avatar);
		message = (EmoticonsEditText) itemView.findViewById(R.id.message);
		// Emoticon sets come from the builder for adapter.activity and are drawn at 20 dp, so the
		// adapter's activity must be set before any holder is built.
		message.setEmoticonBeanList(com.keyboard.utils.EmoticonsUtils.getBuilder(adapter.activity).builder.getEmoticonSetBeanList());
		message.setmItemSize(DensityUtils.dpToPx(adapter.activity, 20));
		time = (TextView) itemView.findViewById(R.id.time);
		
		status = itemView.findViewById(R.id.status);
		failIcon = (ImageView) itemView.findViewById(R.id.fail);
		progress = (ProgressBar) itemView.findViewById(R.id.prog);
	}

}
