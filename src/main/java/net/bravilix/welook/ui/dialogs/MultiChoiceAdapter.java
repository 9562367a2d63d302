package net.bravilix.welook.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravilix.welook.R;

/** Rows with a checkbox read from checkedItems; CustomDialog toggles the array. */
public class MultiChoiceAdapter extends BaseAdapter {
	final CharSequence[] items;
	final boolean[] checkedItems;
	final Context context;

	public MultiChoiceAdapter(CharSequence[] items, boolean[] checkedItems, Context context) {
		this.items = items;
		this.checkedItems = checkedItems;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.dialog_adapter_popup_menu, null);
		((TextView) convertView.findViewById(R.id.text)).setText(items[position]);
		ImageView indicator = (ImageView) convertView.findViewById(R.id.select_indicator);
		indicator.setVisibility(View.VISIBLE);
		indicator.setImageResource(checkedItems[position] ? R.drawable.checkbox_selected : R.drawable.checkbox);
		return convertView;
	}
}
