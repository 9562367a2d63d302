/*
 * Turns OptionDialog into a menu. Items are added before show(), which creates a MenuAdapter over
 * them, binds it to the content list and makes this class the click handler. mode2 is shared with
 * the adapter: 1 ticks checked items, 2 is multi-select with checkboxes and stays open on taps,
 * and 3 places a compact popup at the top right using the padding and width setters. Taps report
 * the row position and the item's id.
 */
package net.bravilix.welook.ui.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import com.witness.utils.display.DensityUtils;

import net.bravilix.welook.App;
import net.bravilix.welook.R;

public class PopupMenuDialog extends OptionDialog implements AdapterView.OnItemClickListener {
	
	
	/**
	 * Computed once, when the class loads, as 65dp in pixels using the App instance.
	 */
	public static final int POPUP_WIDTH = DensityUtils.dpToPx(App.getInstance(), 65);
	
	MenuAdapter adapter;
	OnMenuItemClickListener listener;
	//mode为1正常选择模式；mode为2的时候出现多选模式；mode为3为pop_up菜单模式
	int mode2=0;
	/**
	 * -1 keeps the layout height, because the adapter applies only values above 0.
	 */
	int itemHeight=-1;
	List<MenuItem> items = new ArrayList<MenuItem>();

	int paddingTop=0;
	int paddingRight=0;
	int width=0;
	public PopupMenuDialog(Context context) {
		super(context, 0);
	}
		
	public void addItem(int labelRes, int id){
		addItem(labelRes,0, id);
	}
	public void addItem(int labelRes,int icon_checkbox, int id){
		addItem(getContext().getResources().getString(labelRes), icon_checkbox,  id);
	}
	public void addItem(String label, int id){
		addItem(label, 0,id);
	}
	public void addItem(String label,int icon_checkbox, int id){
		if (items == null)
			items = new ArrayList<MenuItem>();
		items.add(new MenuItem(this, label, icon_checkbox, id));
	}

	public void setItemClickListener(OnMenuItemClickListener listener){
		this.listener = listener;
	}
	/**
	 * Indices are row positions, not item ids, and out-of-range indices are skipped.
	 */
	public void checkItems(int... checkItems){
		for (int item : checkItems) {
			if(item >=0 && item < items.size())
				items.get(item).checked = true;
		}
	}

	public void setPaddingTop(int top) {
		paddingTop = top;
	}

	public void setPaddingRight(int right) {
		paddingRight = right;
	}

	public void setWidth(int ThirdParameter) {
		width = ThirdParameter;
	}

	public void setMode(int modeSecond){
		mode2=modeSecond;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Outside mode 2 the dialog closes before the listener runs. In mode 2 a tap flips the
		// item's checked flag and redraws the rows.
		if (mode2 != 2)
			dismiss();
		MenuItem item = items.get(position);
		if (mode2 == 2){
			item.checked=!item.checked;
			adapter.notifyDataSetChanged();
		}
		if(listener != null)
			listener.onItemSelected(this, position, item.id);
	}
	

	@Override
	public void show() {
		super.show();
		adapter = new MenuAdapter(this);
		setAdapter(adapter);
		adapter.notifyDataSetChanged();
		contentList.setOnItemClickListener(this);
		ColorDrawable color;
		if(mode2==3){
			getWindow().setGravity(Gravity.TOP|Gravity.RIGHT);
			ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
			rootView.setBackgroundColor(0);
			params.setMargins(0, 0, 0, 0);
			rootView.setPadding(0, paddingTop, paddingRight, 0);
			// width stays 0 unless setWidth was called, and it is applied as a pixel width.
			rootView.getLayoutParams().width=width;
			rootView.requestLayout();
			
			color = new ColorDrawable(getContext().getResources().getColor(R.color.click_black));
			contentList.setDivider(color);
			contentList.setDividerHeight(1);
		} else {
			color = new ColorDrawable(getContext().getResources().getColor(R.color.divider));
			contentList.setDivider(color);
			contentList.setDividerHeight(1);
		}
	}

}
