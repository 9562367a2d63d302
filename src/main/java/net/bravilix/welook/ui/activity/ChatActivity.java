/*
 * One-to-one chat with the friend whose uid comes in the intent. initViews looks up the friend,
 * builds the message list and emoticon keyboard, and starts a MessageLoader, which reports back
 * through onResult. It then registers with EventBus and clears the session's unread count. History
 * loads in pages bounded by the oldest shown message's time; scrolling up at the top asks for the
 * next page until an empty page arrives. Sent messages appear at once and get their status from
 * message_sent events. Incoming ones for this session arrive through message_received. The static
 * currentUid marks which chat is visible.
 */
package net.bravilix.welook.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.keyboard.XhsEmoticonsKeyBoardBar;
import com.push.PushDispatcher;
import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.data.message.MessageLoader;
import net.bravilix.welook.data.message.MessageSender;
import net.bravilix.welook.ui.adapter.ChatMessageAdapter;
import net.bravilix.welook.ui.common.BaseActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutBinding(layout = R.layout.activity_chat)
public class ChatActivity extends BaseActivity implements ResponseCallback {
	@ViewBinding(id = R.id.back, clickable = true)
	View backView;

	@ViewBinding(id = R.id.title_text)
	TextView titleView;

	@ViewBinding(id = R.id.profile, clickable = true)
	View profileView;

	@ViewBinding(id = R.id.kv_bar)
	XhsEmoticonsKeyBoardBar keyboardBar;
	@ViewBinding(id = R.id.messageList)
	RecyclerView messageList;

	long uid;
	Friend friend;

	ChatMessageAdapter adapter;
	LinearLayoutManager layoutManager;

	BroadcastReceiver receiver;

	/**
	 * Cleared when a load returns no messages; after that, scrolling no longer requests pages.
	 */
	boolean hasMore = true;
	/**
	 * Non-null while a page load runs; the scroll listener checks it so only one load runs at a
	 * time, and onResult resets it.
	 */
	MessageLoader loader = null;

	/**
	 * Set in onStart and nulled in onStop; it is null whenever no chat screen is started.
	 */
	public static Long currentUid;

	/**
	 * Clears unread in both the in-memory state and the last-message table row whose session
	 * equals uid; for example, uid 42 updates with "session=?" and args {"42"}.
	 */
	private void markSessionRead(long uid) {
		AppSession.instance().getState().clearUnread(uid);
		String where = String.format("%s=?", "session");
		String[] args = { uid + "" };
		DbHelper.getInstance().update(DbHelper.getInstance().lastMessageTable, where, args, "unread", "0");
	}

	private void initAdapter() {
		adapter = new ChatMessageAdapter(this);
		adapter.setUserInfo(AppSession.instance().getUserInfo());
		adapter.setFriend(friend);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		messageList.setLayoutManager(layoutManager);
		messageList.setAdapter(adapter);
		messageList.setOnScrollListener(new RecyclerView.OnScrollListener() {

			// scrolling up at the top loads older messages
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (layoutManager.findFirstVisibleItemPosition() == 0 && hasMore && dy < 0 && loader == null) {
					loadMessages();
				}
			}
		});
	}

	private void initKeyboard() {
		keyboardBar.setBuilder(com.keyboard.utils.EmoticonsUtils.getBuilder(this));
		keyboardBar.getEmoticonsPageView().addIViewListener(new com.keyboard.view.IView() {

			@Override
			public void onPageChangeTo(int i) {
			}

			@Override
			public void onItemClick(com.keyboard.bean.EmoticonBean emoticon) {
				if (emoticon.getEventType() == 2) {
				}
			}

			@Override
			public void onItemDisplay(com.keyboard.bean.EmoticonBean bean) {
			}
		});
		keyboardBar.setOnKeyBoardBarViewListener(new XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener() {

			@Override
			public void OnKeyBoardStateChange(int keyboard, int palette, int height) {
				Log.d("ChatActivity", String.format("OnKeyBoardStateChange key:%d,pal:%d,h:%d", keyboard, palette, height));
				// When the keyboard or the palette reports state 1, scrolling to the last message
				// is posted so it runs after this callback returns.
				if (keyboard == 1 || palette == 1) {
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							layoutManager.scrollToPosition(adapter.getItemCount() - 1);
							messageList.scrollToPosition(adapter.getItemCount() - 1);
						}
					});
				}
			}

			@Override
			public void OnSendBtnClick(String txt) {
				// Empty text is ignored. Scrolling uses the count before addMessage; with 5 items,
				// position 5 is where the new message lands. Its status is updated later by
				// onEventMessageSent.
				if (!TextUtils.isEmpty(txt)) {
					keyboardBar.clearEditText();
					Message msg = new Message();
					msg.setSender(AppSession.instance().getUid());
					msg.setSession(uid);
					msg.setType(Message.MessageType.MESSAGE_TYPE_TEXT.value);
					msg.setContent(txt);

					MessageSender.getInstance().send(msg, true);
					messageList.smoothScrollToPosition(adapter.getItemCount());
					adapter.addMessage(msg);
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	/**
	 * The loaded page arrives in target, and only ArrayList targets are handled; clearing loader
	 * allows the next page to be requested.
	 */
	@Override
	public void onResult(int cmd, Object result, Object target) {
		if (target != null && target instanceof ArrayList) {
			loader = null;
			List<Message> msgs = (List<Message>) target;
			if (msgs.size() > 0) {
				// messages still marked as sending but no longer in the sender's queue have failed
				for (Message m : msgs) {
					if (m.getStatus() == Message.MessageStatus.MESSAGE_STATUS_SENDING.ordinal()) {
						if (!MessageSender.getInstance().isPending(m.getId())) {
							m.setStatus(Message.MessageStatus.MESSAGE_STATUS_FAIL.ordinal());
						}
					}
				}
				// On the first page the list jumps to the newest message. On later pages,
				// offsetting by the prepended count keeps the former top message in view; 20 older
				// messages put it at position 20.
				int prevCount = adapter.getItemCount();

				adapter.prependMessages(msgs, 0);
				if (prevCount == 0) {
					layoutManager.scrollToPosition(adapter.getItemCount() - 1);
					messageList.scrollToPosition(adapter.getItemCount() - 1);
				} else {
					layoutManager.scrollToPositionWithOffset(msgs.size(), 0);
				}
			} else {
				// An empty page means no older history remains.
				hasMore = false;
			}
		}
	}

	/**
	 * A missing extra gives uid -1. If no friend is found, the screen finishes before any adapter,
	 * keyboard or EventBus setup.
	 */
	@Override
	protected void initViews() {
		uid = getIntent().getLongExtra("uid", -1);
		friend = FriendManager.getInstance().getFriend(uid);

		if (friend == null) {
			Logger.error("ChatActivity", "userinfo null:" + uid);
			finish();
		} else {
			titleView.setText(friend.getNickname());

			initAdapter();
			initKeyboard();

			loadMessages();

			EventBus.getDefault().register(this);
			markSessionRead(uid);
		}
	}

	/**
	 * The first load uses Long.MAX_VALUE as the bound; later loads use the time of the message at
	 * index 0, the oldest shown.
	 */
	public void loadMessages() {
		long max = Long.MAX_VALUE;
		if (adapter.getMessages().size() > 0) {
			max = adapter.getMessages().get(0).getTime();
		}

		loader = new MessageLoader(max, uid, this);
		loader.start();
	}

	/**
	 * The profile view opens ViewUserInfoActivity with this uid and from_chat set to true.
	 */
	@Override
	public void onClick(View v) {
		if (v == backView) {
			finish();
		} else if (profileView == v) {
			Intent i = new Intent(this, ViewUserInfoActivity.class);
			i.putExtra("uid", uid);
			i.putExtra("from_chat", true);
			startActivity(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	/**
	 * Unregisters before posting the "message_readed" string event, so this screen does not
	 * receive it; any registered receiver is released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().post("message_readed");
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Messages for other sessions are ignored. For this chat the message is appended, scrolled to
	 * and the session marked read at once.
	 */
	@Subscriber(tag = "message_received")
	public void onEventMessageReceived(long from, Message message) {
		if (message.getSession() == uid) {
			adapter.addMessage(message);
			messageList.smoothScrollToPosition(adapter.getItemCount());
			markSessionRead(message.getSession());
		}
	}

	/**
	 * The adapter uses reference to find the sent message and stores result as its status.
	 */
	@Subscriber(tag = "message_sent")
	public void onEventMessageSent(long reference, int result, Message message) {
		adapter.updateStatus(reference, result);
	}

	/**
	 * Acts only on notification launches for a different nonzero uid: this screen finishes and a
	 * new ChatActivity opens with CLEAR_TOP.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			String from = intent.getStringExtra("from");
			Logger.debug("ChatActivity", "from:" + from);
			if (TextUtils.equals(from, "notification")) {
				long newUid = intent.getLongExtra("uid", 0);
				if (newUid != 0 && newUid != uid) {
					finish();
					Intent i = new Intent(this, ChatActivity.class);
					i.putExtra("uid", newUid);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		}
	}

	/**
	 * Publishes this chat's uid as visible and cancels the push notification with id 111.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		currentUid = uid;
		PushDispatcher.getInstance().cancelNotification(111L);
	}

	@Override
	protected void onStop() {
		super.onStop();
		currentUid = null;
	}

}
