/*
 * Abstract row source for SwipeRefreshListView, shaped like a BaseAdapter without being one. The
 * BaseAdapter it is attached to does the actual list binding. notifyDataSetChanged is forwarded to
 * that adapter and does nothing while none is attached.
 */
package net.bravilix.welook.ui.views.swiprefresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SwipeDataAdapter {

	protected SwipeDataAdapter() {
		super();
	}

	BaseAdapter baseAdapter;
	
	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract long getItemId(int position);
	
	public int getItemViewType(int position) {
		return 0;
	}

	public abstract View getView(int position, View view,
			ViewGroup viewGroup);
	
	public void setBaseAdapter(BaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
	}
	
	public void notifyDataSetChanged() {
		if(baseAdapter != null) {
			baseAdapter.notifyDataSetChanged();
		}
	}
}
