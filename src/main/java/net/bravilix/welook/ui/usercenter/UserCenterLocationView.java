/*
 * Location row. When the user's location is visible, it loads their map image through Universal
 * Image Loader and shows a place name taken from the colon-separated location string; otherwise it
 * shows a fixed unknown-location text and picture.
 */
package net.bravilix.welook.ui.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;

public class UserCenterLocationView extends UserCenterBigImageView {

	public UserCenterLocationView(Context context) {
		super(context);
	}

	@Override
	public void refresh() {
		boolean visible = true;
		// Visible when privacy bit 0x4 is clear or when the profile is the viewer's own.
		if((userInfo.getPrivacy() & 0x4) == 0 || userInfo.getUserid() == AppSession.instance().getUid()) {
		} else {
			visible = false;
		}
		
		if(visible) {
			if(!TextUtils.isEmpty(userInfo.getMap())) {
				// The unknown-location picture stands in while loading and on failure; RGB_565 and
				// exact scaling keep the bitmap small and fitted to the view.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.unknown_location)
				.showImageOnLoading(R.drawable.unknown_location)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();

				ImageLoader.getInstance().displayImage(userInfo.getMap(), image, options);
			}

			if(!TextUtils.isEmpty(userInfo.getLocation()) && TextUtils.indexOf(userInfo.getLocation(), ":") != -1) {
				String[] str = TextUtils.split(userInfo.getLocation(), ":");
				if(str != null && str.length > 0) {
					String showLoc = "未知";
					// Prefers the third field, then the second, else the default: "a:b:c" gives
					// "c" and "a:b:" gives "b".
					if(str.length > 2 && !TextUtils.isEmpty(str[2])) {
						showLoc = str[2];
					} else if(str.length > 1 && !TextUtils.isEmpty(str[1])) {
						showLoc = str[1];
					}

					// showLoc is never empty here, because only non-empty fields replace the
					// non-empty default, so the last character exists; a trailing 市 is removed.
					if(showLoc.charAt(showLoc.length() - 1) == '市') {
						showLoc = showLoc.substring(0, showLoc.length() - 1);
					}
					title.setText(showLoc);
				}
			}
		} else {
			title.setText(R.string.unknown_location);
			image.setImageResource(R.drawable.unknown_location);
		}
	}
}
