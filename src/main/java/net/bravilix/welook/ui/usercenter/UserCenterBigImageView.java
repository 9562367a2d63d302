/*
 * Base row that inflates a title, description and picture layout. It sizes the picture to a 4:3
 * box as wide as the screen minus the left title column and margin. Subclasses fill the row in by
 * overriding refresh, which they call after setUserInfo.
 */
package net.bravilix.welook.ui.usercenter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bravilix.welook.R;
import net.bravilix.welook.protocol.json_obj.UserInfo;

public class UserCenterBigImageView extends LinearLayout {

	TextView title;

	TextView desc;

	ImageView image;

	UserInfo userInfo;

	public UserCenterBigImageView(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.user_center_big_image_view, this);

		title = (TextView) findViewById(R.id.tvTitle);
		desc = (TextView) findViewById(R.id.tvDesc);
		image = (ImageView) findViewById(R.id.iv);
	}

	public void refresh() {

	}

	public void adjustHeight(ImageView imageView, int destWidth, int srcWidth, int srcHeight) {
		// Scales the source height by destWidth/srcWidth: with destWidth 800 and a 400×300 source,
		// 300 / (400/800) = 600.
		int scaledHeight = (int) (srcHeight * 1.0 / (1.0f * srcWidth / destWidth));
		imageView.getLayoutParams().height = scaledHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Resources r = getResources();
		int widthLeft = r.getDimensionPixelSize(R.dimen.user_center_title_width)
				+ r.getDimensionPixelSize(R.dimen.profile_margin_left);
		int widthRight = r.getDisplayMetrics().widthPixels - widthLeft;
		// The fixed 400×300 source sets the aspect ratio, and the height is set before
		// super.onMeasure so this measure pass already uses it.
		adjustHeight(image, widthRight, 400, 300);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
