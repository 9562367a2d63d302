/*
 * Feeds a list of rows that each show one text entry from the dialog parameters with an icon drawn
 * at its left, both taken from the same position.
 */
package net.bravilix.welook.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.bravilix.welook.R;

public class ImageItemAdapter extends BaseAdapter {

	Context context;
	BaseDialogParams params;
	/**
	 * Drawable resource ids indexed like params.items; must hold at least as many entries as there
	 * are items.
	 */
	int[] icons;

	public ImageItemAdapter(Context context, BaseDialogParams params,
			int[] icons) {
		this.context = context;
		this.params = params;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return params.items.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given, so only the icon and text are reset for each
		// position.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.dialog_adapter_select_image, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		text.setText(params.items[position]);
		return convertView;
	}

}
