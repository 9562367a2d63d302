/*
 * initData reads the ids from the intent and either hands off to the topic screen or asks for the
 * reply's sub-reply list. onResult fills the adapter with that one reply, shows the quote of the
 * opened sub-reply and the like count. A like is shown at once on tap and undone in onResult if
 * the server refuses it, so the reply object is shared between the click handler and the result
 * handler.
 */
package net.bravilix.welook.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LikeRequest;
import net.bravilix.welook.protocol.bean.LikeResponse;
import net.bravilix.welook.protocol.bean.ReplySubListRequest;
import net.bravilix.welook.protocol.bean.ReplySubListResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.json_obj.Reply;
import net.bravilix.welook.protocol.json_obj.ReplySub;
import net.bravilix.welook.ui.adapter.ReplyAdapter;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

/**
 * The thread of one reply (extras tid, rid; rsid/rsub name the sub-reply that was opened): the
 * reply with all its sub-replies (reply/sub/list), and a like for the reply (reply/like). Without
 * a rid the topic itself is opened.
 */
@LayoutBinding(layout = R.layout.activity_view_comment)
public class ViewCommentActivity extends BaseActivity implements ResponseCallback {

	@ViewBinding(id = R.id.back, clickable = true)
	View backButton;
	@ViewBinding(id = R.id.title_text, clickable = true)
	TextView titleView;
	@ViewBinding(id = R.id.like, clickable = true)
	TextView likeView;
	@ViewBinding(id = R.id.quote)
	TextView quoteView;
	@ViewBinding(id = R.id.list)
	SwipeRefreshListView listView;

	long tid, rid, rsid;
	ReplySub rsub;
	Reply reply;
	ReplyAdapter adapter;

	@Override
	protected void initData() {
		// A missing extra reads as 0, and a rid of 0 sends the user to the topic instead.
		tid = getIntent().getLongExtra("tid", 0);
		rid = getIntent().getLongExtra("rid", 0);
		rsid = getIntent().getLongExtra("rsid", 0);
		if (rid == 0) {
			// The screen finishes right after starting the topic so back skips it, and the return
			// keeps the adapter setup and the request from running.
			openTopic();
			finish();
			return;
		}
		rsub = getIntent().getParcelableExtra("rsub");
		// No starting replies and a null host, so taps on rows do nothing here; true makes every
		// row show all its sub-replies instead of folding them.
		adapter = new ReplyAdapter(this, null, null, true);
		adapter.setTid(tid);
		adapter.setListView(listView);
		listView.setAdapter(adapter);

		ReplySubListRequest request = new ReplySubListRequest();
		request.setRid(rid);
		request.setGet_content(1);
		request.setRsid_from(rsid);
		new NetTask(ServerConfig.getUrlReplySubList(), request, ReplySubListResponse.class, this).execute();
	}

	private void openTopic() {
		Intent intent = new Intent(this, ViewTopicActivity.class);
		intent.putExtra("tid", tid);
		startActivity(intent);
	}

	private void showLikes() {
		likeView.setText(getString(R.string.like_count, reply.getLikeCount()));
	}

	@Override
	public void onClick(View v) {
		if (v == titleView) {
			openTopic();
		} else if (v == likeView && reply != null) {
			// Liking your own reply or a reply already liked is refused locally, with an error
			// message and no request.
			if (reply.getUserid() == AppSession.instance().getUserInfo().getUserid()) {
				onErrorCode(R.string.cannot_like_self);
			} else if (reply.getLiked() != 0) {
				onErrorCode(R.string.cannot_like_twice);
			} else {
				LikeRequest request = new LikeRequest();
				request.setTid(tid);
				request.setRid(rid);
				request.setType(LikeRequest.Type.TYPE_VOTE_UP.value);
				new NetTask(ServerConfig.getUrlReplyLike(), request, LikeResponse.class, this).execute();
				// The like is applied before the server answers: a count of 4 shows 5 at once, and
				// onResult sets it back to 4 if the request fails.
				reply.setLiked(1);
				reply.setLikeCount(reply.getLikeCount() + 1);
				showLikes();
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onResult(int code, Object request, Object response) {
		// Results that arrive after the screen began closing are dropped.
		if (isFinishing())
			return;
		Response r = (Response) response;
		// A null response is reported by passing 100 as the result to showError.
		if (r == null || r.getResult() != 100) {
			SessionManager.showError(this, code, r == null ? 100 : r.getResult());
			// Only a like request can arrive here with reply set, since the like tap requires a
			// loaded reply, so the undo has an object to change.
			if (request instanceof LikeRequest) {
				reply.setLiked(0);
				reply.setLikeCount(reply.getLikeCount() - 1);
				showLikes();
			}
			return;
		}
		if (request instanceof ReplySubListRequest) {
			ReplySubListResponse rsp = (ReplySubListResponse) r;
			reply = rsp.getReply();
			// With no reply in the response the list stays empty and the like label keeps its
			// layout text.
			if (reply == null)
				return;
			reply.setReplySubs(rsp.getReplySubs());
			// The loop runs only when a sub-reply was opened; a match by rsid fills and shows the
			// quote, and without a match the quote stays hidden.
			for (int i = 0; rsub != null && i < rsp.getReplySubs().size(); i++) {
				ReplySub sub = rsp.getReplySubs().get(i);
				if (sub.getRsid() == rsub.getRsid()) {
					quoteView.setText(sub.getNickname() + ": " + sub.getContent());
					quoteView.setVisibility(View.VISIBLE);
				}
			}
			// The adapter copies the single-element list into its own list, so its immutability
			// does not matter.
			adapter.setReplies(Collections.singletonList(reply));
			showLikes();
		}
	}
}
