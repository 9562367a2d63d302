/*
 * Backs a scrolling list of activity cards, copying the given Activity objects into the adapter's
 * own list. getView reuses rows through an ActivityViewHolder tag, then fills in the cover, logo,
 * title, joined count, post-mode icon and finished overlay. A status header shows on a row only
 * when that row's state differs from the row above it. The caller's list therefore has to be
 * ordered with activities grouped by state, or the same header appears more than once.
 * setActivities swaps the contents and refreshes; clear empties the list and refreshes.
 */
package net.bravilix.welook.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.witness.utils.display.DensityUtils;
import net.bravilix.welook.R;
import net.bravilix.welook.protocol.json_obj.Activity;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.ImageDisplayer;

public class ActivityListAdapter extends SwipeDataAdapter implements View.OnClickListener{
	/**
	 * Adapter-owned list; the constructor and setActivities copy the caller's elements into it, so
	 * later adds or removes on the caller's list do not change what is shown.
	 */
	List<Activity> activities = new ArrayList<Activity>();

	public void clear() {
		activities.clear();
		notifyDataSetChanged();
	}
	
	private Context context;
	
	/**
	 * A null list leaves the adapter empty; unlike setActivities this does not notify observers.
	 */
	public ActivityListAdapter(Context context,List<Activity> activities) {
		this.context = context;
		if(activities!=null){
			this.activities.clear();
			this.activities.addAll(activities);
		
		}
	}
	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int postion) {
		return getActivity(postion);
	}

	@Override
	public long getItemId(int postion) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityViewHolder holder = null;
		// A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
		// inflated with a null parent, so no parent layout params are applied at inflation.
		if (convertView == null || convertView.getTag() == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_activity_list, null);

			holder = new ActivityViewHolder();
			holder.root = convertView.findViewById(R.id.root);
			holder.backgroundView = (ImageView) convertView.findViewById(R.id.bg);
			
			holder.statusView = convertView.findViewById(R.id.status);
			holder.statusImageView = (ImageView) convertView.findViewById(R.id.status_image);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.typeView = (ImageView) convertView.findViewById(R.id.ivType);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.descView = (TextView) convertView.findViewById(R.id.desc);
			holder.disabledIndicator = convertView.findViewById(R.id.disabled_indicator);
			
			convertView.setTag(holder);

		} else {
			holder = (ActivityViewHolder) convertView.getTag();
		}
		// The background is as wide as the screen minus the row's horizontal padding, e.g. 1080px
		// screen with 16px left and 16px right padding gives 1048px.
		int screenWidth = context.getResources()
				.getDisplayMetrics().widthPixels;
		int padding =  convertView.getPaddingLeft()
				+ convertView.getPaddingRight();
		int bgWidth = screenWidth - padding;
		
		holder.backgroundView.getLayoutParams().width = bgWidth;
		
		Activity activity = activities.get(position);

		bindActivity(holder, activity);
		bindStatus(holder, activity, position);
		if(activity.getPost_mode()==Topic.PostMode.TYPE_PHOTO_P.value){
			holder.typeView.setImageResource(R.drawable.type_ps);
		}else{
			holder.typeView.setImageResource(R.drawable.type_po);
		}
		
		// Every row gets 8dp top padding; only the last row also gets 8dp bottom. Both branches
		// set all four sides so a recycled last row loses its bottom padding when reused
		// elsewhere.
		int top = DensityUtils.dpToPx(context,8);
		int bottom = DensityUtils.dpToPx(context,8);
		if(position == getCount()-1){
			holder.root.setPadding(0, top, 0, bottom);
		}else{
			holder.root.setPadding(0, top, 0, 0);
		}
		

		return convertView;
	}
	
	/**
	 * Returns null instead of throwing when the position is at or past the end; a negative
	 * position still throws.
	 */
	public Activity getActivity(int position){
		return position<activities.size()?activities.get(position):null;
	}
	
	/**
	 * A null list is ignored and the current contents stay.
	 */
	public void setActivities(List<Activity> activities){
		if(activities!=null){
			this.activities.clear();
			this.activities.addAll(activities);		
			notifyDataSetChanged();	
		}
		
	}
	
	private void bindActivity(ActivityViewHolder holder, Activity activity) {
		ImageDisplayer.displayCenterBackground(holder.backgroundView, activity.getCover());
		ImageDisplayer.displayActivityImage(holder.iconView, activity.getLogo());
		holder.activityId = activity.getAid();
		holder.titleView.setText(activity.getTitle());
		holder.descView.setText(context.getResources().getString(R.string.xx_person_joined, activity.getJoined()));
		// Finished activities show the disabled overlay and bring it to the front so it draws
		// above the card's other children.
		if(activity.getState()==Activity.STATE_FINISH){
			holder.disabledIndicator.setVisibility(View.VISIBLE);
			holder.disabledIndicator.bringToFront();
		}else{
			holder.disabledIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the header only at the first row of each run of equal states. For states [soon, soon,
	 * going], rows 0 and 2 get headers: row 0 with 18dp top padding, row 2 with 34dp to space it
	 * from the card above.
	 */
	private void bindStatus(ActivityViewHolder holder, Activity activity,
			int postion) {
		if(activity.getState()==getPreviousState(postion)){
			holder.statusView.setVisibility(View.GONE);
		}else{
			holder.statusView.setVisibility(View.VISIBLE);			
			int topDP = 18;//dp
			int topSpecial = 34;//dp
			int top = DensityUtils.dpToPx(context,topDP);
			if(postion!=0){
				top = DensityUtils.dpToPx(context,topSpecial);
			}
			holder.statusView.setPadding(0, top, 0, 0);
			if(activity.getState()==Activity.STATE_BEGIN_SOON){
				holder.statusImageView.setImageResource(R.drawable.act_text1);
			}else if(activity.getState()==Activity.STATE_GOING){
				holder.statusImageView.setImageResource(R.drawable.act_text2);
			}else if(activity.getState()==Activity.STATE_FINISH){
				holder.statusImageView.setImageResource(R.drawable.act_text3);
			}
		}
		
	}
	
	/**
	 * Position 0 yields -1 so the first row differs from its "previous" state and shows a header,
	 * unless an activity state equals -1.
	 */
	int getPreviousState(int postion){
		if(postion==0){
			return -1;
		}else{
			return activities.get(postion-1).getState();	
		}
	}
	@Override
	public void onClick(View v) {
	}

}
