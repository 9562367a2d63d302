/*
 * Inflates a section with a title, sub-title, empty text, content area and divider, and keeps the
 * user and activity given to bind without drawing anything from them.
 */
package net.bravilix.welook.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bravilix.welook.R;
import net.bravilix.welook.protocol.json_obj.UserInfo;

public class UserCenterListView extends LinearLayout{

	LinearLayout titleRoot;
	TextView titleMain;
	TextView titleSub;
	TextView emptyText;
	LinearLayout content;
	View divider;

	UserInfo userInfo;
	
	Activity activity;

	public UserCenterListView(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.user_center_list, this);
		titleRoot = (LinearLayout) findViewById(R.id.title_root);
		titleMain = (TextView) findViewById(R.id.title_main);
		titleSub = (TextView) findViewById(R.id.title_sub);
		emptyText = (TextView) findViewById(R.id.empty_text);
		content = (LinearLayout) findViewById(R.id.content);
		divider = findViewById(R.id.divider);
	}
	
	public void bind(UserInfo userInfo, Activity activity) {
		this.userInfo = userInfo;
		this.activity = activity;
	}
	
	/**
	 * Builds a new full-width, one-pixel-high line in the divider colour on every call. The caller
	 * must add it, and its LayoutParams are LinearLayout's, sized for a LinearLayout parent.
	 */
	public View getDivider() {
		View v = new View(getContext());
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		v.setBackgroundColor(getResources().getColor(R.color.divider));

		return v;
	}
}
