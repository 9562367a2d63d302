package net.bravilix.welook.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LikeRequest;
import net.bravilix.welook.protocol.bean.LikeResponse;
import net.bravilix.welook.protocol.bean.Response;

/** Offers an up or down vote on a topic, sends it to topic/like and reports it when accepted. */
public class VoteDialog extends OptionDialog implements ResponseCallback {
	final VoteResultCallback callback;
	final long tid;

	public VoteDialog(Context context, VoteResultCallback callback, long tid) {
		super(context);
		this.callback = callback;
		this.tid = tid;
		setTitle(R.string.vote_title);
		setFirstButton(R.string.vote_down, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				vote(false);
			}
		});
		setSecondButton(R.string.vote_up, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				vote(true);
			}
		});
		firstButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vote_down, 0, 0, 0);
		secondButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vote_up, 0, 0, 0);
	}

	void vote(boolean up) {
		LikeRequest request = new LikeRequest();
		request.setTid(tid);
		request.setType(up ? LikeRequest.Type.TYPE_VOTE_UP.value : LikeRequest.Type.TYPE_VOTE_DOWN.value);
		new NetTask(ServerConfig.getUrlTopicLike(), request, LikeResponse.class, this).execute();
	}

	@Override
	public void onResult(int resultCode, Object request, Object response) {
		if (response != null && ((Response) response).getResult() == 100 && callback != null)
			callback.onVoted(((LikeRequest) request).getType() == LikeRequest.Type.TYPE_VOTE_UP.value);
	}
}
