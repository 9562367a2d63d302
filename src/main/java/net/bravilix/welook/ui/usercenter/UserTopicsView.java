/*
 * Fills a user-center card with the profile's topics and sends taps on the card or any of its rows
 * to the user's topic screen. bind first runs the parent bind, then picks one of three states from
 * bit 0x2 of the privacy flags and the topic count: a hidden notice, an empty notice, or one
 * inflated row per topic with dividers between rows. Last, it sets the title's padding and gravity
 * from whether rows are visible. forceShow, set through setForceShow, overrides the privacy bit.
 */
package net.bravilix.welook.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.witness.utils.display.DensityUtils;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.activity.MyTieziActivity;
import net.bravilix.welook.ui.adapter.MyTopicAdapter;

public class UserTopicsView extends UserCenterListView {
	/**
	 * Read only inside bind, so setForceShow must be called before bind to have any effect.
	 */
	boolean forceShow = false;
	
	public UserTopicsView(Context context) {
		super(context);
	}
	
	/**
	 * Every row shares clickListener with the card, so any row opens the same screen as the card.
	 */
	public View createTopicView(final String key) {
		View itemView = View.inflate(getContext(), R.layout.adapter_user_center_subjects, null);

		TextView mainText = (TextView) itemView.findViewById(R.id.title_main);
		mainText.setText(key);

		itemView.setOnClickListener(clickListener);

		return itemView;
	}
	
	@Override
	public void bind(UserInfo userInfo, Activity activity) {
		super.bind(userInfo, activity);
		
		titleSub.setText(R.string.subjects);
		
		int topicsCount = userInfo != null ? userInfo.getTopics_count() : 0;
		boolean secretEnabled = userInfo.getUserid() == AppSession.instance().getUid();
		// Topics may be shown only when bit 0x2 is clear; for example, privacy 1 gives show true
		// and privacy 3 gives show false.
		boolean show = (userInfo.getPrivacy() & 0x00000002) == 0;
		
		if (forceShow || show) {
			// With no topics the card stays clickable, but the empty notice replaces the rows.
			if (topicsCount == 0) {
				setEnabled(true);
				MyTopicAdapter.setCountText(titleMain, 0, 0);
				content.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(R.string.user_topic_is_empty);
			} else {
				setEnabled(true);
				// Clearing first makes a repeated bind replace the old rows instead of appending
				// to them.
				content.removeAllViews();
				content.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				
				// Dividers go only between rows: 3 topics add row, divider, row, divider, row. The
				// title count uses getTopics_count rather than this list size.
				int count = userInfo.getTopics().size();
				for (int i = 0; i < userInfo.getTopics().size(); i ++) {
					View view = createTopicView(userInfo.getTopics().get(i));
					content.addView(view);
					if (i != count - 1) {
						content.addView(getDivider());
					}
				}
				
				MyTopicAdapter.setCountText(titleMain, 0, topicsCount);
			}
		} else {
			MyTopicAdapter.setCountText(titleMain, 0, 0);
			content.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.user_topic_is_hide);
			setEnabled(false);
		}

		// With two or more visible rows, the title gets 4dp of top padding and horizontal-only
		// centering; every other case resets it to no padding and full centering.
		if (topicsCount >= 2 && content.getVisibility() == View.VISIBLE) {
			int px = DensityUtils.dpToPx(activity, 4);
			titleRoot.setPadding(0, px, 0, 0);
			titleRoot.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			titleRoot.setPadding(0, 0, 0, 0);
			titleRoot.setGravity(Gravity.CENTER);
		}
		titleRoot.requestLayout();

		
		setOnClickListener(clickListener);
	}
	
	/**
	 * Reads activity and userInfo when the click happens and passes the user's id, avatar and
	 * nickname as extras.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(activity, MyTieziActivity.class);
			it.putExtra("uid", userInfo.getUserid());
			it.putExtra("avatar", userInfo.getAvatarDisplay());
			it.putExtra("nickname", userInfo.getNickname());
			activity.startActivity(it);
		}
	};

	public void setForceShow(boolean b) {
		forceShow = b;
	}
}
