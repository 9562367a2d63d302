/*
 * Builds the rows of a PopupMenuDialog's list straight from the owner's items list, and reads
 * itemHeight and mode2 on every getView call. A row is inflated with a layout chosen by whether
 * its item has an icon. Its label and indicator views are kept in a MenuItemHolder stored as the
 * view's tag for reuse. The mode decides the row background, the text color and which indicator
 * shows.
 */
package net.bravilix.welook.ui.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravilix.welook.R;

class MenuAdapter extends BaseAdapter {
	
	final PopupMenuDialog owner;
	LayoutInflater inflater;
	
	public MenuAdapter(PopupMenuDialog owner) {
		super();
		this.owner = owner;
		inflater = owner.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return owner.items.size();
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
		MenuItem item = owner.items.get(position);
		
		MenuItemHolder holder;
		// A recycled view keeps the layout picked when it was first inflated; its tagged holder
		// lets binding skip findViewById.
		if(convertView == null || convertView.getTag() == null){
			holder = new MenuItemHolder(owner);
			
			//有图标的条目使用带图标的布局
			View tempView;
			if (item.iconResId==0)
				 tempView=inflater.inflate(R.layout.dialog_adapter_popup_menu, null);
			else tempView=inflater.inflate(R.layout.dialog_adapter_with_icon, null);
			holder.label = (TextView) tempView.findViewById(R.id.text);
			holder.indicator = (ImageView) tempView.findViewById(R.id.select_indicator);
			tempView.setTag(holder);
			convertView=tempView;
		} else
			holder = (MenuItemHolder) convertView.getTag();
		holder.label.setText(item.label);
		// The default of -1, or any value of 0 or less, leaves the height from the layout XML.
		if(owner.itemHeight > 0)
			holder.label.getLayoutParams().height = owner.itemHeight;
		
		//mode2为3的时候PopupMenu
		if (owner.mode2 == 3)
			convertView.setBackgroundResource(R.drawable.menu_item_bg);
		else{
			convertView.setBackgroundResource(R.drawable.list_bg);
			holder.label.setTextColor(owner.getContext().getResources().getColor(R.color.text_black_gray));
		}
		//icon显示
		if(item.iconResId!=0)
			holder.label.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
		else
			holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		
		// Mode 2 shows a checkbox whether or not the item is checked, and mode 1 shows a tick only
		// on checked items. A checked item in any other mode keeps the indicator visibility the
		// view already had.
		if(item.checked){
			if(owner.mode2 == 2){
				holder.indicator.setVisibility(View.VISIBLE);
				holder.indicator.setImageResource(R.drawable.checkbox_selected);
			}
			else if(owner.mode2 == 1){
				holder.indicator.setVisibility(View.VISIBLE);
				holder.indicator.setImageResource(R.drawable.tick);
			}
		}
		else if(owner.mode2 == 2){
			holder.indicator.setVisibility(View.VISIBLE);
			holder.indicator.setImageResource(R.drawable.checkbox);
		}
		else
			holder.indicator.setVisibility(View.GONE);
		
		return convertView;
	}

}
