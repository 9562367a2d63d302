/*
 * Tip overlay without a background, pinned to the top right at full width with wrapped height.
 * Touch outside cannot cancel it. Tapping the isee view or pressing back dismisses it.
 * setEmptyHeight resizes the empty spacer view.
 */
package net.bravilix.welook.ui.cover;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

import net.bravilix.welook.R;

public class TipCoverDialog extends Dialog {

	public TipCoverDialog(Context context) {
		super(context, R.style.dialog_NoBG);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.tip_set_cover);
		getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);

		findViewById(R.id.linker).bringToFront();

		setCancelable(false);
		
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		findViewById(R.id.isee).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
	
	/**
	 * The empty view must have MarginLayoutParams, or the cast throws. The height is written into
	 * the existing params object.
	 */
	public void setEmptyHeight(int h) {
		View v = findViewById(R.id.empty);
		MarginLayoutParams lp = (MarginLayoutParams)v.getLayoutParams();
		lp.height = h;
	}

	/**
	 * Back dismisses the dialog even though setCancelable(false) was set, because this override
	 * does not defer to the cancelable flag.
	 */
	@Override
	public void onBackPressed() {
		dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

}
