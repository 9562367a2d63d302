/*
 * Shows a dialog that runs as an Activity. A caller stores a BaseDialogParams under an id and
 * passes that id in the "parameter" extra. onCreate fetches the params, sets dialog_common as
 * content, positions it as a popup menu if asked, and applies the title, buttons and content.
 * Clicks go to the params listeners with this activity as the DialogInterface. When the activity
 * is finishing, onStop removes the stored params and calls cancelListener.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppStartup;

public class CustomDialog extends Activity implements DialogInterface {
	/**
	 * Shared with the caller: the set methods below write into it, and the click handlers read
	 * listeners from it at click time.
	 */
	BaseDialogParams params;
	/**
	 * This is the key for BaseDialogParams; it is -1 when the extra is missing.
	 */
	int dialogId;

	@SuppressWarnings("deprecation")
	private void applyParams(BaseDialogParams params) {
		// set dialog title
		setTitle(params.title);
		// set dialog buttons
		if (TextUtils.isEmpty(params.positiveText) && TextUtils.isEmpty(params.negativeText)) {
			findViewById(R.id.buttons).setVisibility(View.GONE);
		} else {
			setPositiveButton(params.positiveText, params.positiveListener);
			setNegativeButton(params.negativeText, params.negativeListener);
		}

		// set dialog content
		if (params.singleChoice) {
			setSingleChoiceItems(params.items, params.checkedItem, params.itemClickListener);
		} else if (params.multiChoice) {
			setMultiChoiceItems(params.items, params.checkedItems, params.multiChoiceListener);
		} else if (params.message != null) {
			TextView text = (TextView) findViewById(R.id.content_text);
			text.setVisibility(View.VISIBLE);
			((ListView) findViewById(R.id.content_list))
					.setVisibility(View.GONE);
			text.setText(params.message);
		}
	}

	public BaseDialogParams getDialogParams() {
		return params;
	}

	public void setPositiveButton(CharSequence text,
			final OnClickListener listener) {
		if (TextUtils.isEmpty(text)) {
			findViewById(R.id.positive).setVisibility(View.GONE);
		} else {
			Button button = (Button) findViewById(R.id.positive);
			findViewById(R.id.buttons).setVisibility(View.VISIBLE);
			// bit 1 highlights the positive button
			if ((params.highlightButtons & 1) != 0)
				button.setTextColor(getResources()
						.getColor(R.color.text_orange));
			button.setVisibility(View.VISIBLE);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Both buttons report which 0, so listeners tell them apart by which
						// listener was set, not by the argument.
						listener.onClick(CustomDialog.this, 0);
					}
					// Dismissing finishes the activity, which also leads to cancelListener in
					// onStop.
					if (params.dismissOnClick)
						dismiss();
				}
			});
		}
	}

	public void setSingleChoiceItems(CharSequence[] items, int checkedItem,
			final OnClickListener listener) {
		// Stored in params so the click handler reads the current listener and later code sees the
		// chosen items.
		params.items = items;
		params.itemClickListener = listener;
		params.checkedItem = checkedItem;
		params.singleChoice = true;

		((TextView) findViewById(R.id.content_text)).setVisibility(View.GONE);
		ListView list = (ListView) findViewById(R.id.content_list);
		list.setVisibility(View.VISIBLE);
		SingleChoiceAdapter adapter = new SingleChoiceAdapter(this,
				params.popupMenu, params);
		// Popup menus get a 1-pixel divider in the click_black color.
		if (params.popupMenu) {
			list.setDivider(new ColorDrawable(getResources().getColor(
					R.color.click_black)));
			list.setDividerHeight(1);
		}

		// A custom adapter in params takes precedence over the built-in single-choice adapter.
		if (params.adapter != null)
			list.setAdapter(params.adapter);
		else
			list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (params.itemClickListener != null) {
					// position is passed as which, so the listener receives the index of the
					// tapped row.
					params.itemClickListener.onClick(CustomDialog.this, position);
				}
				if (params.dismissOnClick)
					dismiss();
			}
		});
	}

	public void setMultiChoiceItems(CharSequence[] items,
			boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
		params.items = items;

		params.multiChoiceListener = listener;
		// A null array is replaced by an all-false one sized to the items; for example, 3 items
		// give {false, false, false}.
		if (checkedItems == null) {
			params.checkedItems = new boolean[items.length];
			Arrays.fill(params.checkedItems, false);
		} else {
			// The caller's array is kept by reference, so taps below flip entries in it directly.
			params.checkedItems = checkedItems;
		}
		params.multiChoice = true;
		((TextView) findViewById(R.id.content_text)).setVisibility(View.GONE);
		ListView list = (ListView) findViewById(R.id.content_list);
		list.setVisibility(View.VISIBLE);
		list.setAdapter(new MultiChoiceAdapter(params.items, params.checkedItems, this));
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each tap toggles the stored flag, redraws the list and reports the new state;
				// the dialog stays open.
				params.checkedItems[position] = !params.checkedItems[position];
				((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
				listener.onClick(CustomDialog.this, position, params.checkedItems[position]);
			}
		});
	}

	public void setNegativeButton(CharSequence text,
			final OnClickListener listener) {
		if (TextUtils.isEmpty(text)) {
			findViewById(R.id.negative).setVisibility(View.GONE);
		} else {
			Button button = (Button) findViewById(R.id.negative);
			findViewById(R.id.buttons).setVisibility(View.VISIBLE);
			// bit 2 highlights the negative button
			if ((params.highlightButtons & 2) != 0)
				button.setTextColor(getResources()
						.getColor(R.color.text_orange));
			button.setVisibility(View.VISIBLE);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(CustomDialog.this, 0);
					}
					if (params.dismissOnClick)
						dismiss();
				}
			});
		}
	}

	@Override
	public void cancel() {
		// cancel finishes with no transition override, while dismiss adds the slide-out.
		finish();
	}

	@Override
	public void dismiss() {
		finish();
		overridePendingTransition(R.anim.anim_null, R.anim.slide_out_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of activities started from the dialog are passed to the params listener, if one
		// is set.
		if(params.activityResultListener != null) {
			params.activityResultListener.onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored unless the params allow cancelling.
		if (params.cancelable)
			super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean loginRequired = AppStartup.onAppStart(false, this);
		// When a login is needed, nothing else is set up and params stays null.
		if (loginRequired)
			App.restart(this);
		else {

			// FLAG_WATCH_OUTSIDE_TOUCH lets the window receive touches that fall outside it.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

			dialogId = getIntent().getIntExtra("parameter", -1);
			params = BaseDialogParams.get(dialogId);
			// A missing or already removed params entry closes the dialog without showing content.
			if (params == null) {
				finish();
			} else {
				setContentView(R.layout.dialog_common);
				LinearLayout root = (LinearLayout) findViewById(R.id.root);
				
				// Popup mode anchors the window top-right, clears the root background and margins,
				// offsets the content by marginTop and marginRight, and sets the root width from
				// params.
				if (params.popupMenu) {
					getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
					MarginLayoutParams contentParams = (MarginLayoutParams) findViewById(R.id.content)
							.getLayoutParams();
					MarginLayoutParams rootParams = (MarginLayoutParams) root.getLayoutParams();
					root.setBackgroundColor(Color.TRANSPARENT);
					rootParams.setMargins(0, 0, 0, 0);
					contentParams.setMargins(0, params.marginTop, params.marginRight, 0);
					root.getLayoutParams().width = params.width;
					root.requestLayout();
				}
				applyParams(params);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Checking isFinishing keeps the params while the dialog is only covered, for example by
		// an activity it started for a result.
		if (isFinishing()) {
			BaseDialogParams.remove(dialogId);
			// This runs on every finish, whether by button, item, back or outside tap, not only on
			// cancel.
			if (params.cancelListener != null)
				params.cancelListener.onCancel(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On release, a point outside the decor view's hit rect closes a cancelable dialog.
		if (event.getAction() == MotionEvent.ACTION_UP && params.cancelable) { 
			Rect r = new Rect(0, 0, 0, 0);
		    getWindow().getDecorView().getHitRect(r);
		    if (!r.contains((int) event.getX(), (int) event.getY()))
		    {
		    	finish();
		    	return true;
		    }
		} 
		return super.onTouchEvent(event);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getResources().getString(titleId));
	}
	
	@Override
	public void setTitle(CharSequence title) {
		ViewGroup root = (ViewGroup) findViewById(R.id.title);
		TextView text = (TextView) findViewById(R.id.title_text);
		// An empty title hides the whole title area.
		if (TextUtils.isEmpty(title)) {
			root.setVisibility(View.GONE);
		} else {
			root.setVisibility(View.VISIBLE);
			text.setText(title);
		}
	}

}
