/*
 * Shows saved positions with a name, an address and a delete button per row. Rows are recycled
 * through a SavedLocationHolder kept in the view tag. Deleting is handed to an
 * OnPositionDeleteListener with the Position and its index. The adapter never removes the item
 * itself, so the caller has to call setPositions or clear to refresh the list.
 */
package net.bravilix.welook.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.bravilix.welook.R;
import net.bravilix.welook.data.db.bean.Position;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;

public class SavedLocationAdapter extends SwipeDataAdapter implements
		View.OnClickListener {

	/**
	 * Adapter-owned copy of the positions, replaced wholesale by setPositions.
	 */
	List<Position> positions = new ArrayList<Position>();

	public void clear() {
		positions.clear();
		notifyDataSetChanged();
	}
	AtomicBoolean busy = new AtomicBoolean(false);
	private Context context;

	OnPositionDeleteListener listener;

	/**
	 * The listener may be null, in which case delete taps do nothing.
	 */
	public SavedLocationAdapter(Context context, List<Position> positions,
			OnPositionDeleteListener listener) {
		this.context = context;
		this.listener = listener;

		if (positions != null) {
			this.positions.clear();
			this.positions.addAll(positions);
		}
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		if (position >= 0 && position < positions.size()) {
			return positions.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		final SavedLocationHolder holder;

		if (view != null && view.getTag() != null) {
			holder = (SavedLocationHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_saved_location, null);

			holder = new SavedLocationHolder();
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.addressView = (TextView) view.findViewById(R.id.addr);
			holder.deleteButton = (ImageButton) view.findViewById(R.id.delete);

			view.setTag(holder);
		}

		final Position position1 = positions.get(position);
		holder.nameView.setText(position1.getName());
		holder.addressView.setText(position1.getAddress());

		// Set on every bind because the row may be recycled from another index; the final position
		// is captured for this binding.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The item is looked up again at tap time by the captured index, so it
					// reflects the list's contents when tapped.
					listener.onPositionDelete(positions.get(position), position);
				}
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Null is ignored; any other list, even an empty one, replaces the contents and redraws.
	 */
	public void setPositions(List<Position> positions) {
		if (positions != null) {
			this.positions.clear();
			this.positions.addAll(positions);
			notifyDataSetChanged();
		}
	}
}
