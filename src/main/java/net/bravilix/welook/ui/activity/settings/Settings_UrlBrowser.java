/*
 * Shows a web page in a WebView, with the URL, title and type read from the launching intent. When
 * no URL is given, only type 0 is handled: it shows the user protocol page from ServerConfig, and
 * any other type closes the screen. Links open inside the same WebView, and the loading overlay is
 * hidden once progress reaches 100.
 */
package net.bravilix.welook.ui.activity.settings;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.ui.common.BaseActivity;

@LayoutBinding(layout = R.layout.activity_settings_protocol)
public class Settings_UrlBrowser extends BaseActivity {

	@ViewBinding(id = R.id.back, clickable = true)
	View backButton;
	@ViewBinding(id = R.id.title_text, clickable = true)
	TextView titleText;

	@ViewBinding(id = R.id.web_view, clickable = true)
	WebView webView;

	@ViewBinding(id = R.id.loading_view_root)
	View loadingView;

	int type = 0;
	String url;

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finish();
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	protected void initData() {
		super.initData();
		// The type defaults to 0 when the extra is absent. With no url either, that shows the user
		// protocol.
		type = getIntent().getIntExtra("type", type);
		url = getIntent().getStringExtra("url");
		final String title = getIntent().getStringExtra("title");

		Logger.error("Settings_User", "parameter :" + type + "," + url + ","
				+ title);

		if (!TextUtils.isEmpty(url)) {
			titleText.setText(title);
		} else {
			// without a url only type 0 (user protocol) can be shown
			if (type == 0) {
				titleText.setText(R.string.user_protocol);
				url = ServerConfig.getUrlUserProtocol();
			} else {
				// The return stops the code below from running after finish, which would otherwise
				// call loadUrl with a null url.
				finish();
				return;
			}
		}
		// JavaScript is turned on before the first loadUrl.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this screen.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only this callback changes the overlay, and it only hides it, so later page
				// loads do not show it again.
				if (newProgress == 100) {
					loadingView.setVisibility(View.GONE);
				}
			}
		});
	}
}
