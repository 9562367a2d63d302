/*
 * Feeds a chat conversation into a RecyclerView. Messages sit in one list in display order, and a
 * trailing divider row follows them. A message is drawn as a sent bubble when its sender equals
 * the current user's id and as a received bubble otherwise. Callers set the friend and the user
 * info, then append, prepend, delete or restatus messages; each of these refreshes the whole list.
 * A bubble shows its HTML content with links redirected to the in-app browser, shows a timestamp
 * only after a gap of more than twenty minutes, offers delete and copy on long press, and offers
 * resend when the send failed.
 */
package net.bravilix.welook.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.MessageSender;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.activity.ViewUserInfoActivity;
import net.bravilix.welook.ui.activity.settings.Settings_UrlBrowser;
import net.bravilix.welook.ui.dialogs.OptionDialog;
import net.bravilix.welook.ui.dialogs.OnMenuItemClickListener;
import net.bravilix.welook.ui.dialogs.PopupMenuDialog;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.SimpleDate;

import com.witness.utils.display.DensityUtils;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept oldest first: prependMessages inserts older batches at index 0 and addMessage appends.
     * getTimeGap and the last-message handling in deleteMessage both rely on this order.
     */
    List<Message> messages = new ArrayList<>();

    Friend friend;
    Activity activity;

    /**
     * The current user. It must be set before text rows are bound, because onBindViewHolder reads
     * its id and avatar without a null check.
     */
    UserInfo userInfo;

    LayoutInflater inflater;

    public ChatMessageAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Messages from today show only the hour and minute. Messages from any other day also get the
     * month and day in front, as MM-dd HH:mm.
     */
    private void setTimeText(TextView textView, long time) {
        SimpleDate sourceDate = new SimpleDate(time);
        Date date = new Date(time);
        if (sourceDate.isToday()) {
            textView.setText(new SimpleDateFormat("HH:mm").format(date));
        } else {
            textView.setText(new SimpleDateFormat("MM-dd HH:mm").format(date));
        }
    }

    /**
     * Follow notifications ignore the stored content and show a localized string built from the
     * friend's nickname, so friend must be set for them. Other messages are parsed as HTML, and
     * each URLSpan is rebuilt as a MyURLSpan over the same range.
     */
    private void bindTextContent(ChatTextHolder holder, final Message message) {
        if (Message.MessageType.MESSAGE_TYPE_FOLLOW.value == message.getType()) {
            holder.message.setText(activity.getString(R.string.you_are_followed_content, friend.getNickname()));
        } else {
            if (TextUtils.isEmpty(message.getContent())) {
                holder.message.setText("");
            } else {
                holder.message.setText(Html.fromHtml(message.getContent()));
                // Without a movement method, the link spans would be drawn but would not receive
                // taps.
                holder.message.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = holder.message.getText();
                // A transparent highlight keeps a colored box from flashing over a link while it
                // is pressed.
                holder.message.setHighlightColor(Color.TRANSPARENT);
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) holder.message.getText();
                    // The spans are read from the text as the TextView holds it, and only then
                    // copied.
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    // clearSpans removes every span from the copy, so only the re-added links
                    // survive. Other HTML styling, such as bold, is not carried over.
                    style.clearSpans();// should clear old spans
                    for (URLSpan url : urls) {
                        // The title passed to the browser is the visible text of the link, cut
                        // from the span's start to its end.
                        MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), text.subSequence(sp.getSpanStart(url), sp.getSpanEnd(url)).toString());
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.message.setText(style);
                }

            }
        }
    }

    /**
     * Link span that opens the in-app browser. The URL is first looked up through
     * ServerConfig.getUrlByName and falls back to the raw href when that lookup is empty. The link
     * text is passed along as the page title.
     */
    class MyURLSpan extends URLSpan {

        String title;

        public MyURLSpan(String url, String title) {
            super(url);
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            String url = ServerConfig.getUrlByName(getURL());
            if (TextUtils.isEmpty(url))
                url = getURL();
            Intent intent = new Intent(activity, Settings_UrlBrowser.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        }

        /**
         * Only the link color is set, so the underline that URLSpan draws by default is left out.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
        }

    }

    /**
     * Adds one row for the end divider, except when the list is empty, so no divider appears on
     * its own. For example, 5 messages give 6 rows, and position 5 is the divider.
     */
    @Override
    public int getItemCount() {
        return messages.size() == 0 ? 0 : messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the divider and never indexes into messages.
        if (position == getItemCount() - 1) {
            return MessageType.TYPE_END_DIVIDER.ordinal();
        } else {
            Message message = messages.get(position);
            // A message counts as sent only when its sender id equals the current user's id; every
            // other sender gives a received row.
            return userInfo == null ? 0 : message.getSender() == userInfo.getUserid() ? MessageType.TYPE_SEND_TEXT.ordinal() :
                    MessageType.TYPE_RECEIVE_TEXT.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == MessageType.TYPE_SEND_TEXT.ordinal()) {
            View v = inflater.inflate(R.layout.adapter_message_send_text, parent, false);
            holder = new ChatTextHolder(this, v);
        } else if (viewType == MessageType.TYPE_RECEIVE_TEXT.ordinal()) {
            View v = inflater.inflate(R.layout.adapter_message_receive_text, parent, false);
            holder = new ChatTextHolder(this, v);
        } else {
            View v = inflater.inflate(R.layout.adapter_message_end_divider, parent, false);
            holder = new ChatMessageHolder(this, v);
        }
        return holder;
    }

    /**
     * Linear scan by message id that stops at the first match. If no message matches, nothing
     * changes and no refresh happens.
     */
    public void updateStatus(long id, int status) {
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (message.getId() == id) {
                message.setStatus(status);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only text rows are bound; the divider row needs no data.
        if (holder.getItemViewType() == MessageType.TYPE_SEND_TEXT.ordinal() || holder.getItemViewType() == MessageType.TYPE_RECEIVE_TEXT.ordinal()) {
            final Message message = messages.get(position);
            final ChatTextHolder holder1 = (ChatTextHolder) holder;
            bindTextContent(holder1, message);
            // The threshold is 1000*60*20 = 1,200,000 ms. With a previous message at 10:00:00 and
            // this one at 10:25:00, the gap is 1,500,000 ms, so the time is shown. Position 0
            // compares against 0, so its gap is its whole timestamp and the time always shows.
            if (getTimeGap(position) > 1000 * 60 * 20) {
                holder1.time.setVisibility(View.VISIBLE);
                setTimeText(holder1.time, message.getTime());
                // The top margin is written on both branches because recycled holders share a
                // LayoutParams object that may carry the other value: 12dp for the first row, 26dp
                // otherwise.
                if (position == 0) {
                    ((RelativeLayout.LayoutParams) holder1.time.getLayoutParams()).topMargin = DensityUtils.dpToPx(activity, 12);
                } else {
                    ((RelativeLayout.LayoutParams) holder1.time.getLayoutParams()).topMargin = DensityUtils.dpToPx(activity, 26);
                }
            } else {
                holder1.time.setVisibility(View.GONE);
            }
            if (message.getSender() == userInfo.getUserid()) {
                // An empty avatar falls back to the user's avatar_d image.
                if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                    ImageDisplayer.displayAvatar(holder1.avatar, userInfo.getAvatar());
                } else {
                    ImageDisplayer.displayAvatar(holder1.avatar, userInfo.getAvatar_d());
                }
                // Statuses are compared by the ordinal of Message.MessageStatus, so the stored int
                // must follow that enum's order.
                if (message.getStatus() == Message.MessageStatus.MESSAGE_STATUS_OK.ordinal()) {
                    holder1.status.setVisibility(View.GONE);
                } else if (message.getStatus() == Message.MessageStatus.MESSAGE_STATUS_SENDING.ordinal()) {
                    holder1.status.setVisibility(View.VISIBLE);
                    holder1.failIcon.setVisibility(View.GONE);
                    holder1.progress.setVisibility(View.VISIBLE);
                    // The empty listener replaces any resend listener left on a recycled holder by
                    // a failed row, so a tap while sending does nothing.
                    holder1.status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else if (message.getStatus() == Message.MessageStatus.MESSAGE_STATUS_FAIL.ordinal()) {
                    holder1.status.setVisibility(View.VISIBLE);
                    holder1.failIcon.setVisibility(View.VISIBLE);
                    holder1.progress.setVisibility(View.GONE);
                    holder1.status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showResendDialog(message);
                        }
                    });
                }
            } else {
                // Sender id 0 gets the built-in admin avatar instead of the friend's.
                if (message.getSender() == 0) {
                    holder1.avatar.setImageResource(R.drawable.avatar_admin);
                } else {
                    ImageDisplayer.displayAvatar(holder1.avatar, friend.getAvatar());
                }
            }

            holder1.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ViewUserInfoActivity.class);
                    intent.putExtra("uid", message.getSender());
                    intent.putExtra("from_chat", true);
                    activity.startActivity(intent);
                }
            });

            // Returning true consumes the long press, so no plain click follows it.
            holder1.message.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMessageMenu(message);
                    return true;
                }
            });

        }

    }

    /**
     * The whole batch goes in front of the existing messages with its own order kept, then the
     * entire list is refreshed.
     */
    public void prependMessages(List<Message> tmpMessages, int number) {
        messages.addAll(0, tmpMessages);
        notifyDataSetChanged();
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public void deleteMessage(Message message) {
        // Whether the message is the last one must be worked out before it is removed, because
        // removal shifts the indexes.
        final boolean isLast = messages.indexOf(message) == messages.size() - 1;
        messages.remove(message);
        notifyDataSetChanged();

        // When the newest message is deleted, the session's last-message id becomes the id of the
        // new final message, or 0 if the conversation is now empty. AppSession is told the same
        // thing.
        if (isLast) {
            String updateWhere = String.format("%s=?", "session");
            String[] updateWhereArgs = new String[]{"" + message.getSession()};
            long last_message = 0;
            Message lastMessage = null;
            if (messages.size() > 0) {
                last_message = messages.get(messages.size() - 1).getId();
                lastMessage = messages.get(messages.size() - 1);
            }
            AppSession.instance().getState().updateLastMessage(message, lastMessage);
            DbHelper.getInstance().update(DbHelper.getInstance().lastMessageTable, updateWhere, updateWhereArgs,
                    "last_message", "" + last_message);
        }

        // The message row is always deleted from the message table by its _id, whether or not it
        // was the last message.
        String updateWhere = String.format("%s=?", "_id");
        String[] updateWhereArgs = new String[]{"" + message.getId()};
        DbHelper.getInstance().delete2(null, DbHelper.getInstance().messageTable, updateWhere, updateWhereArgs);
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void addMessage(Message message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    /**
     * Item id 1000 deletes the message; any other id, here 1001, copies its raw content through
     * the legacy android.text ClipboardManager.
     */
    final void showMessageMenu(final Message message) {
        PopupMenuDialog dialog = new PopupMenuDialog(activity);
        dialog.addItem(R.string.delete, 0, 1000);
        dialog.addItem(R.string.copy, 0, 1001);
        dialog.setItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemSelected(Dialog dialog, int groupId, int itemId) {
                if (1000 == itemId) {
                    deleteMessage(message);
                } else {
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(message.getContent());
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns this message's time minus the previous message's time. At index 0 it returns the
     * message's own timestamp unchanged.
     */
    public long getTimeGap(int index) {
        return messages.get(index).getTime() - (index > 0 ? messages.get(index - 1).getTime() : 0);
    }

    public void showResendDialog(final Message message) {
        final OptionDialog optionDialog = new OptionDialog(activity);
        optionDialog.setContentText(R.string.query_resend_message);
        optionDialog.setFirstButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Resend dismisses the dialog, hands the same Message object to MessageSender with the
        // flag true, and then redraws the list so any status already changed on that object is
        // shown.
        optionDialog.setSecondButton(R.string.resend, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MessageSender.getInstance().send(message, true);
                notifyDataSetChanged();
            }
        });
        optionDialog.setCancelable(true);
        optionDialog.show();
    }


    /**
     * Returns the adapter's own list rather than a copy. Changes made through it show only after
     * the next refresh.
     */
    public List<Message> getMessages() {
        return messages;
    }
}
