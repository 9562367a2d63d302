/*
 * Displays one topic in a ZrcListView through TopicAdapter, and pauses or resumes the web views in
 * its visible rows as the fragment pauses and resumes. setTopic and setListener can be called
 * before bindViews creates the adapter. Their values are kept in fields and passed to the
 * adapter's constructor when bindViews runs.
 */
package net.bravilix.welook.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import loading.widget.ZrcListView;
import net.bravilix.welook.R;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.ui.adapter.LikeListener;
import net.bravilix.welook.ui.adapter.TopicAdapter;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.views.MyWebView;

@LayoutBinding(layout = R.layout.fragment_topic)
public class TopicFragment extends BaseFragment {

    @ViewBinding(id = R.id.list)
    ZrcListView listView;
    TopicAdapter adapter;

    Topic topic;
    LikeListener listener;
    AtomicBoolean stateFlag = new AtomicBoolean(false);

    /**
     * Operation 1 pauses and operation 2 resumes; any other value does nothing. Only rows
     * currently attached to the list are visited. When the activity is finishing, each paused view
     * also loads about:blank.
     */
    public void pauseOrResumeWebViews(int operate) {
	List<MyWebView> webviews = new ArrayList<MyWebView>();
	for (int i = 0; i < listView.getChildCount(); i++) {
	    View child = listView.getChildAt(i);
	    MyWebView webView = (MyWebView) (child.findViewById(R.id.webView));
	    if (webView != null) {
		webviews.add(webView);
	    }

	}
	Logger.debug("ViewTopicActivityT", String.format("destroy:%d items", webviews.size()));
	for (MyWebView w : webviews) {
	    if (operate == 1) {
		w.pauseTimers();
		if (getActivity().isFinishing()) {
		    w.loadUrl("about:blank");
		}
		w.callJsFunction("onPause");

	    } else if (operate == 2) {

		w.resumeTimers();
		w.callJsFunction("onResume");
	    }

	}

    }

    /**
     * The field is always updated; the adapter is updated as well once it exists, and before that
     * bindViews picks the stored topic up.
     */
    public void setTopic(Topic t) {
	topic = t;
	if (adapter != null) {
	    adapter.setTopic(t);
	} else {
	    Logger.debug("ViewTopicActivityT", "set t err");
	}
    }

    public void setListener(LikeListener l) {
	listener = l;
	if (adapter != null) {
	    adapter.setLikeListener(l);
	}
    }

    /**
     * When the adapter reports canHideTitle, it is released and true is returned, so the caller
     * treats the back press as consumed.
     */
    public boolean handleBack() {
	if (adapter != null && adapter.canHideTitle()) {
	    adapter.release();
	    return true;
	}
	return false;
    }

    public TopicAdapter getAdapter() {
	return adapter;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void bindViews() {
	adapter = new TopicAdapter(getActivity(), topic, listener);
	listView.setAdapter(adapter);
	listView.setRefreshMode(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
	super.onPause();
	pauseOrResumeWebViews(1);
    }

    @Override
    public void onResume() {
	super.onResume();
	pauseOrResumeWebViews(2);
    }
}
