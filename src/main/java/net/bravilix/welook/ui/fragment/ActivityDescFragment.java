/*
 * Displays an activity's description by loading the activity's desc value as a URL in a WebView
 * with JavaScript enabled. setActivity must be called before initData runs; with no activity,
 * nothing loads and the loading view stays visible.
 */
package net.bravilix.welook.ui.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.protocol.json_obj.Activity;
import net.bravilix.welook.ui.common.BaseFragment;

@LayoutBinding(layout = R.layout.fragment_activity_desc)
public class ActivityDescFragment extends BaseFragment {

	@ViewBinding(id = R.id.web_view, clickable = true)
	WebView webView;

	@ViewBinding(id = R.id.loading_view_root)
	View loadingView;

	Activity activity;

	@Override
	protected void initData() {
		super.initData();
		if (activity != null) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(activity.getDesc());
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Followed links are loaded inside this same WebView instead of being handed
					// to another app.
					view.loadUrl(url);
					return true;
				}

				// Load errors are ignored and change nothing on screen.
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
				}

			});

			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// The loading overlay is hidden only once progress reports 100.
					if (newProgress == 100) {
						loadingView.setVisibility(View.GONE);
					}
				}

			});
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

	}

}
