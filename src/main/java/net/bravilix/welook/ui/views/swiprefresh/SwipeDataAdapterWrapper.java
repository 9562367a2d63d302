/*
 * Adapts a SwipeDataAdapter to a plain BaseAdapter by forwarding count, items, ids and views. The
 * constructor attaches the wrapper to the source, so the source's notifyDataSetChanged refreshes
 * any list using this wrapper until the source is attached elsewhere.
 */
package net.bravilix.welook.ui.views.swiprefresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SwipeDataAdapterWrapper extends BaseAdapter {

	SwipeDataAdapter dataSource;
	
	public SwipeDataAdapterWrapper(SwipeDataAdapter dataSource) {
		this.dataSource = dataSource;
		dataSource.setBaseAdapter(this);
	}
	
	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return dataSource.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return dataSource.getView(position, convertView, parent);
	}
	
	

}
