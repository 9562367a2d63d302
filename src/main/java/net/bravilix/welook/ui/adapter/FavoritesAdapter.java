/*
 * Shows favorite topics in a flat list. Each row shows the title, an optional square cover
 * thumbnail, and the author's shortened nickname with the post date. getView reuses rows through a
 * FavoriteViewHolder kept in the view tag and sets every field on each bind. A recycled row
 * therefore carries nothing over from its previous item. The delete button, hidden when showDelete
 * is false, hands the topic to the FavoriteRemoveListener. The adapter does not remove the item
 * itself; setItems replaces the whole list.
 */
package net.bravilix.welook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.protocol.json_obj.TopicLite1;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.StringHelper;

public class FavoritesAdapter extends SwipeDataAdapter implements
		View.OnClickListener {

	/**
	 * The adapter's own copy; the constructor and setItems copy elements into it.
	 */
	List<TopicLite1> items = new ArrayList<TopicLite1>();
	FavoriteRemoveListener listener;
	boolean showDelete;
	
	AtomicBoolean loading = new AtomicBoolean(false);
	private Context context;

	public FavoritesAdapter(Context context, List<TopicLite1> items, boolean showDelete,
			FavoriteRemoveListener listener) {
		super();

		this.context = context;
		this.listener = listener;
		this.showDelete = showDelete;

		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		if (position < items.size())
			return items.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FavoriteViewHolder holder;

		if (convertView != null && convertView.getTag() != null) {
			holder = (FavoriteViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_favorites, null);
			holder = new FavoriteViewHolder();

			holder.cover = (ImageView) convertView.findViewById(R.id.pic);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = convertView.findViewById(R.id.content);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);

			holder.time = (TextView) convertView.findViewById(R.id.user_time);

			convertView.setTag(holder);
		}

		TopicLite1 item = items.get(position);
		holder.title.setText(item.getTitle());

		// Both branches set the cover visibility and the heights of content and time, because a
		// recycled row may still carry the other state. A row with a cover stretches them to
		// MATCH_PARENT; a row without one wraps them, and requestLayout applies the change.
		if (!TextUtils.isEmpty(item.getCover())) {
			holder.cover.setVisibility(View.VISIBLE);
			holder.content.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.time.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.content.requestLayout();

			// StringHelper.appendSquareThumbnail builds the image path from the cover and the size
			// returned by BuildFlags.getMiniPicSize().
			String path = StringHelper.appendSquareThumbnail(item.getCover(),
					BuildFlags.getMiniPicSize());
			ImageDisplayer.displayImage(holder.cover, path);
		} else {
			holder.cover.setVisibility(View.GONE);
			holder.content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.time.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.content.requestLayout();
		}

		// The post time is formatted with the format_ymd string pattern.
		String timestr = StringHelper.formatTime(item.getPostTime(), true,
				R.string.format_ymd);

		// The time view shows the shortened nickname, four spaces, then the formatted time.
		holder.time.setText(StringHelper.abbreviate(item.getNickname())
				+ "    " + timestr);
		
		// The button is only ever hidden, never shown again. This holds because showDelete is set
		// only in the constructor, so every row of one adapter is in the same state.
		if (!showDelete) {
			holder.deleteButton.setVisibility(View.GONE);
		}

		// The topic is looked up by the bound position when tapped; with no listener set, the tap
		// does nothing.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopicLite1 topic = items.get(position);
				if (listener != null) {
					listener.onRemove(topic);
				}
			}
		});
		
		return convertView;
	}
	
	public void setItems(List<TopicLite1> items) {
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
	}

}
