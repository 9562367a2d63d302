/*
 * Lists recent conversations held by a ConversationManager. In the default mode all stranger
 * conversations collapse into one summary row at position 0, shown only when any exist, followed
 * by friend conversations. In showAllMessages mode every row is a stranger conversation.
 * getItemCount and onBindViewHolder use the same position mapping, so they must change together.
 * setMessageData has to be called before any row binds, because binding reads messageData without
 * a null check.
 */
package net.bravilix.welook.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.bravilix.welook.R;
import net.bravilix.welook.data.model2.ConversationEntry;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Message.MessageType;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.ConversationManager;
import net.bravilix.welook.ui.activity.ChatActivity;
import net.bravilix.welook.ui.activity.StringerMessageActivity;
import net.bravilix.welook.ui.dialogs.OnMenuItemClickListener;
import net.bravilix.welook.ui.dialogs.PopupMenuDialog;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.StringHelper;

import org.simple.eventbus.EventBus;

public class RecentMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	Context context;

	LayoutInflater inflater;

	DataCallback listener;

	ConversationManager messageData;

	/**
	 * When true, the adapter lists only stranger conversations with no summary row.
	 */
	boolean showAllMessages = false;

	public RecentMessageAdapter(Context context, DataCallback listener) {
		super();

		this.context = context;
		inflater = LayoutInflater.from(context);

		this.listener = listener;
	}

	/**
	 * Offers a one-item menu whose item id 1000 is matched in the handler. On selection it posts
	 * an event and drops the conversation from the in-memory manager, then redraws. Next it zeroes
	 * last_message and unread for that session in lastMessageTable and deletes that session's rows
	 * from messageTable. Last, it reports the entry to the callback. The session is read up front
	 * so the handler uses the value from when the menu opened.
	 */
	private void confirmDelete(final ConversationEntry entry) {

		PopupMenuDialog menu = new PopupMenuDialog(context);
		final long session = entry.getMessage().getSession();
		menu.addItem(R.string.delete, 0, 1000);

		menu.setItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onItemSelected(android.app.Dialog dialog, int postion, int itemId) {
				if (1000 == itemId) {

					EventBus.getDefault().post("message_readed");

					messageData.removeConversation(session);

					notifyDataSetChanged();

					final String where = String.format("%s=?",
							"session");
					final String[] whereArgs = new String[] { String
							.valueOf(session) };
					DbHelper.getInstance().update(
							DbHelper.getInstance().lastMessageTable, where,
							whereArgs, "last_message", "0",
							"unread", "0");

					final String wheredel = String.format("%s=?", "session");
					DbHelper.getInstance().delete2(null,
							DbHelper.getInstance().messageTable, wheredel, whereArgs);

					if (listener != null) {
						listener.onDataReceived(entry);
					}
				}
			}
		});

		menu.show();
	}

	private void fillContent(final RecentMessageViewHolder holder,
			ConversationEntry entry) {

		// Parses the content as HTML and enables link clicks. It then rebuilds the text keeping
		// only the link ranges, each as a MyURLSpan.
		holder.messageView.setText(Html.fromHtml(entry.getMessage()
				.getContent()));
		holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = holder.messageView.getText();
		// A highlight color of 0 is transparent, so pressed links get no highlight box.
		holder.messageView.setHighlightColor(0);

		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) holder.messageView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Removing every span also drops any HTML formatting; only the link ranges copied back
			// below survive.
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), text
						.subSequence(sp.getSpanStart(url),
								sp.getSpanEnd(url)).toString());

				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.messageView.setText(style);

		}

	}

	@Override
	public int getItemCount() {
		// Example: 3 stranger and 5 friend conversations give 1 + 5 = 6 rows by default and 3 in
		// showAllMessages mode; with no strangers it is just 5.
		int count = 0;

		if (messageData != null) {

			int strangerCount = messageData.getStrangerList().getItems().size();

			if (showAllMessages) {
				count = strangerCount;
			} else {

				count = (strangerCount > 0) ? 1 : 0;

				count += messageData.getFriendList().getItems().size();

			}
		}

		return count;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

		View v = inflater.inflate(R.layout.adapter_recent_message, parent,
				false);

		return new RecentMessageViewHolder(this, v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// Default mode with strangers maps position 0 to the first stranger entry, which is only a
		// preview, and position p to friend index p - 1, e.g. position 3 gives friend 2.
		int strangerCount = messageData.getStrangerList().getItems().size();
		boolean hasStrangerConversition = strangerCount > 0;

		final ConversationEntry entry;

		if (showAllMessages) {

			entry = messageData.getStrangerList().getItems().get(position);

		} else {

			if (!hasStrangerConversition) {

				entry = messageData.getFriendList().getItems().get(position);

			} else {
				if (0 == position) {
					entry = messageData.getStrangerList().getItems().get(0);
				} else {

					entry = messageData.getFriendList().getItems().get(position - 1);
				}
			}

		}

		// Per-conversation unread count; the stranger summary row replaces it with the manager's
		// total unread.
		int unreadCount = entry.getLastMessage().getUnread();

		RecentMessageViewHolder actualHolder = (RecentMessageViewHolder) holder;

		// True for every row except the stranger summary row.
		if (showAllMessages || 0 != position || !hasStrangerConversition) {
			// 普通会话
			if (entry.getMessage().getSession() == 0) {
				// 小编头像
				actualHolder.avatarView.setImageResource(R.drawable.avatar_admin);
				actualHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_orange));
			} else {

				ImageDisplayer.displayAvatar(actualHolder.avatarView, entry
						.getFriend().getAvatar());
				// The name color depends on AppSession.hasPermission for this session id and the
				// value 4.
				if (!AppSession.instance().hasPermission(
						(int) entry.getMessage().getSession(),
						4)) {
					actualHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_black_gray));
				} else {
					actualHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_admin_name));
				}
			}

			// 设置内容
			if (entry.getMessage().getType() == MessageType.MESSAGE_TYPE_FOLLOW.value) {
				// 如果类型为”关注”
				actualHolder.messageView.setText(context.getString(
						R.string.you_are_followed_content, entry.getFriend()
								.getNickname()));

			} else {
				// Empty content shows an empty string instead of going through the HTML and link
				// rebuild.
				if (TextUtils.isEmpty(entry.getMessage().getContent())) {
					actualHolder.messageView.setText("");
				} else {
					fillContent(actualHolder, entry);
				}
			}

			// 设置昵称
			actualHolder.nameView.setText(entry.getFriend().getNickname());

			// Opens the chat, passing the session as the long "uid" extra. It is set on the
			// message text too because that view handles its own touches for links.
			View.OnClickListener l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ConversationEntry e = entry;
					Intent i = new Intent(context, ChatActivity.class);
					i.putExtra("uid", e.getMessage()
							.getSession());
					context.startActivity(i);
				}

			};
			actualHolder.itemView.setOnClickListener(l);
			actualHolder.messageView.setOnClickListener(l);

			// Returning true consumes the long press, so no click fires after the delete menu
			// opens.
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// 长按进入删除菜单
					confirmDelete(entry);
					return true;
				}
			});

		} else {
			// 陌生人消息
			unreadCount = messageData.getTotalUnread();
			// Stranger summary row: fixed avatar and label, previewing one stranger message, and
			// tapping it opens the stranger message list.
			actualHolder.avatarView.setImageResource(R.drawable.avatar_stranger);
			actualHolder.nameView.setText(R.string.tip_stringer_message);
			actualHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_black_gray));
			if (entry.getMessage().getType() == MessageType.MESSAGE_TYPE_FOLLOW.value) {
				actualHolder.messageView.setText(entry.getFriend()
						.getNickname() + " 关注了你");
			} else {
				actualHolder.messageView.setText(entry.getFriend()
						.getNickname() + ":" + entry.getMessage().getContent());
			}

			View.OnClickListener l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context,
							StringerMessageActivity.class);
					context.startActivity(i);
				}
			};
			actualHolder.itemView.setOnClickListener(l);
			actualHolder.messageView.setOnClickListener(l);

			// Set even though it does nothing, so a recycled view does not keep the delete
			// listener of a normal row; returning false leaves the long press unconsumed.
			actualHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// 陌生人信息不处理
					return false;
				}
			});
		}

		// 设置未读消息
		if (unreadCount > 0) {
			actualHolder.countView.setVisibility(View.VISIBLE);
			actualHolder.countView.setText(unreadCount + "");
		} else {
			actualHolder.countView.setVisibility(View.GONE);
		}

		// 设置时间
		String time = StringHelper.formatTime(entry.getMessage().getTime(),
				false, R.string.format_ymdhm);
		actualHolder.timeView.setText(time);
	}

	/**
	 * A null manager is ignored and the current data stays.
	 */
	public void setMessageData(ConversationManager messageData) {
		if (messageData != null) {

			this.messageData = messageData;
			notifyDataSetChanged();
		}
	}

	/**
	 * Does not notify observers; the new mode appears only after the next refresh.
	 */
	public void setShowAllMessages(boolean showAllMessages) {
		this.showAllMessages = showAllMessages;
	}

	/**
	 * Replaces the HTML links so they are drawn in the link color only. updateDrawState skips the
	 * base call, so no underline is applied.
	 */
	class MyURLSpan extends URLSpan {

		String text;

		public MyURLSpan(String url, String text) {
			super(url);
			this.text = text;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);

		}

		@Override
		public void onClick(View widget) {
		}
	}
}
