package net.bravilix.welook.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravilix.welook.R;

/** Rows of params.items with a tick on params.checkedItem; CustomDialog handles the clicks. */
public class SingleChoiceAdapter extends BaseAdapter {
	final Context context;
	final boolean popupMenu;
	final BaseDialogParams params;

	public SingleChoiceAdapter(Context context, boolean popupMenu, BaseDialogParams params) {
		this.context = context;
		this.popupMenu = popupMenu;
		this.params = params;
	}

	@Override
	public int getCount() {
		return params.items == null ? 0 : params.items.length;
	}

	@Override
	public Object getItem(int position) {
		return params.items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.dialog_adapter_popup_menu, null);
		((TextView) convertView.findViewById(R.id.text)).setText(params.items[position]);
		convertView.setBackgroundResource(popupMenu ? R.drawable.menu_item_bg : R.drawable.list_bg);
		ImageView indicator = (ImageView) convertView.findViewById(R.id.select_indicator);
		if (position == params.checkedItem) {
			indicator.setVisibility(View.VISIBLE);
			indicator.setImageResource(R.drawable.tick);
		} else
			indicator.setVisibility(View.GONE);
		return convertView;
	}
}
