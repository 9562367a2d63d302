package net.bravilix.welook.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView that plays a topic's video in an embedded page. The page's onPause/onResume functions
 * are reached through callJsFunction. The bound data lets list rows skip reloading the same video.
 */
public class MyWebView extends WebView {
	private Object bindedData;
	private boolean canClick = true;

	public MyWebView(Context context) {
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient());
	}

	/** Shows the video at url in a full-size frame. */
	public void loadVideo(String url) {
		if (TextUtils.isEmpty(url)) {
			clearVideo();
			return;
		}
		String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<script>function media(){return document.getElementsByTagName('video');}"
				+ "function onPause(){var v=media();for(var i=0;i<v.length;i++)v[i].pause();}"
				+ "function onResume(){}</script></head>"
				+ "<body style=\"margin:0\"><iframe src=\"" + TextUtils.htmlEncode(url)
				+ "\" width=\"100%\" height=\"100%\" frameborder=\"0\" allowfullscreen></iframe></body></html>";
		loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
	}

	/** Stops the video and empties the view. */
	public void clearVideo() {
		bindedData = null;
		loadUrl("about:blank");
	}

	/** Calls a function of the page, if the page defines it. */
	public void callJsFunction(String name) {
		loadUrl("javascript:if(typeof " + name + "=='function'){" + name + "();}");
	}

	public Object getBindedData() {
		return bindedData;
	}

	public void setBindData(Object data) {
		bindedData = data;
	}

	/** false keeps touches from the page, so a tap reaches the view's OnClickListener. */
	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canClick)
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP)
			performClick();
		return true;
	}
}
