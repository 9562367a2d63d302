/*
 * setItems fills a vertical white layout with one text row per label, each with its icon on the
 * left. show attaches that layout as content and pins the window to the bottom at full width. A
 * click goes to the listener, whose answer decides whether the bar closes.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.witness.utils.display.DensityUtils;

import net.bravilix.welook.R;

/**
 * An action sheet at the bottom of the window. Each row's id is its label's string id, so the
 * listener can tell the rows apart by view.getId().
 */
public class BottomBar extends Dialog implements View.OnClickListener {
	LinearLayout root;
	int[] icons;
	BottomBarItemClickListener listener;

	public BottomBar(Activity activity) {
		super(activity, R.style.dialog_NoBG);
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
	}

	/** Icons by row; with null, setItems takes each label followed by its icon. */
	public void setIcons(int[] icons) {
		this.icons = icons;
	}

	public void setItems(Object[] items) {
		root.removeAllViews();
		// 14 dp in pixels, used for the row padding and the gap between icon and text.
		int pad = DensityUtils.dpToPx(getContext(), 14);
		// With no icons array, items alternate label and icon, e.g. {label1, icon1, label2, icon2}
		// gives two rows, so the array must hold whole pairs; with an array, items holds only
		// labels and icons[i] matches row i.
		int step = icons == null ? 2 : 1;
		for (int i = 0; i < items.length; i += step) {
			int label = (Integer) items[i];
			int icon = icons == null ? (Integer) items[i + 1] : icons[i];
			TextView row = new TextView(getContext());
			row.setId(label);
			row.setText(label);
			row.setTextColor(Color.BLACK);
			row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
			row.setCompoundDrawablePadding(pad);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setOnClickListener(this);
			root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnItemClickListener(BottomBarItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener every click closes the bar.
		if (listener == null || listener.onItemClick(v))
			dismiss();
	}

	@Override
	public void show() {
		// The content is attached only here, so rows added by setItems before show are included.
		setContentView(root);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		super.show();
	}
}
