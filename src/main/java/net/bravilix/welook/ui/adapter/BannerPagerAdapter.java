/*
 * Supplies banner pages for a ViewPager, one per advert in its own copy of the list.
 * instantiateItem inflates a page, loads the advert picture into it and adds it to the container.
 * It returns the view itself as the page key, which isViewFromObject matches by identity and
 * destroyItem removes. Tapping a page acts on the advert's type, opening a topic, a URL browser, a
 * user profile or an activity screen.
 */
package net.bravilix.welook.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.Advert;
import net.bravilix.welook.ui.activity.ActivityActivity;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.activity.ViewUserInfoActivity;
import net.bravilix.welook.ui.activity.settings.Settings_UrlBrowser;
import net.bravilix.welook.ui.dialogs.LoginDialog;
import net.bravilix.welook.util.ImageDisplayer;

public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

	List<Advert> adverts;
	List<View> views;
	Context context;

	public BannerPagerAdapter(Context context, List<Advert> adverts) {
		super();

		// Copies the given adverts, so later changes to the caller's list do not change the page
		// count; a null list gives zero pages.
		this.adverts = new ArrayList<Advert>();
		this.views = new ArrayList<View>();
		this.context = context;

		if (adverts != null)
			this.adverts.addAll(adverts);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view so the container holds only the pages the pager still keeps.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return adverts.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Since getCount is the list size, index equals position. It is boxed once and captured,
		// so the click handler reads the same advert the page shows.
		final Integer index = position % adverts.size();
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_banner_item, null);
		ImageDisplayer.displayImage((ImageView) view.findViewById(R.id.img), adverts.get(index).getPic());
		container.addView(view);
		view.setTag(index);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Advert advert = adverts.get(index);
				// TOPIC and USER adverts need a logged-in session and otherwise show the login
				// dialog, which needs context to be an Activity. URL and ACTIVITY adverts open
				// without a login check. IMAGE and any unmatched type do nothing.
				if (advert.getType() == Advert.Type.TOPIC.value) {
					if (!AppSession.instance().isLoggedIn()) {
						LoginDialog.showLoginDialog((Activity)context, null);
						return;
					}
					Intent intent = new Intent(context, ViewTopicActivity.class);
					intent.putExtra("tid", advert.getTid());
					context.startActivity(intent);
				} else if (advert.getType() == Advert.Type.URL.value) {
					Intent intent = new Intent(context, Settings_UrlBrowser.class);
					// The browser gets the advert link as url and its remark as title.
					intent.putExtra("url", advert.getLink());
					intent.putExtra("title", advert.getRemark());
					context.startActivity(intent);
				} else if (advert.getType() == Advert.Type.IMAGE.value) {
					// image adverts open nothing
				} else if (advert.getType() == Advert.Type.USER.value) {
					if (!AppSession.instance().isLoggedIn()) {
						LoginDialog.showLoginDialog((Activity)context, null);
						return;
					}
					Intent intent = new Intent(context, ViewUserInfoActivity.class);
					intent.putExtra("uid", advert.getUid());
					context.startActivity(intent);
				} else if (advert.getType() == Advert.Type.ACTIVITY.value) {
					Intent intent = new Intent(context, ActivityActivity.class);
					intent.putExtra("aid", advert.getAid());
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Integer index = (Integer) view.getTag();
		Integer index2 = (Integer) ((View) object).getTag();
		// The page key is the view returned by instantiateItem, so identity alone decides the
		// match.
		return view == object;
	}

	@Override
	public void onClick(View v) {
	}

}
