/*
 * Shows notification messages in a list built on SwipeDataAdapter. Each row displays a formatted
 * time and HTML content whose links open in the in-app browser. The adapter copies the items it is
 * given in the constructor or in setData into its own list. Rows are recycled through a view
 * holder stored in the view's tag, and getView reads that holder back.
 */
package net.bravilix.welook.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.data.db.bean.Notify_Message;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.ui.activity.settings.Settings_UrlBrowser;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.StringHelper;

public class Notification_MessageAdapter extends SwipeDataAdapter implements View.OnClickListener {

    /**
     * The adapter's own list. Items are copied in, so later edits to the caller's list are not
     * seen.
     */
    List<Notify_Message> notifications = new ArrayList<>();

    /**
     * Empties the list and refreshes the view.
     */
    public void clear() {
    	notifications.clear();
    	notifyDataSetChanged();
    }
    Context context;

    /**
     * A null list leaves the adapter empty. The constructor does not call notifyDataSetChanged.
     */
    public Notification_MessageAdapter(Context c, List<Notify_Message> objects) {
        this.context = c;
        if (objects != null) {
            notifications.clear();
            notifications.addAll(objects);
        }
    }


    private View inflateItemView(View convertView) {

        // A recycled view is reused only when it carries a holder tag. Otherwise a new row is
        // inflated, its holder is filled and then stored as the tag that getView casts back.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.adapter_notifation_message, null);
            SecondPraiseViewHolder holder = new SecondPraiseViewHolder();
            holder.rootView = convertView;
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.head_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.dividerView = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        }

        return convertView;
    }

    private void setTimeText(TextView textView, long time) {
        textView.setText(StringHelper.formatTime(time, true, R.string.format_ymd));
    }

    /**
     * A null argument is ignored: the current items stay and nothing is refreshed.
     */
    public void setData(List<Notify_Message> objects) {
        if (objects != null) {
            notifications.clear();
            notifications.addAll(objects);
            notifyDataSetChanged();
        }
    }

    /**
     * Uses the same link rebuild as the chat adapter. clearSpans drops all HTML styling except the
     * re-added links, and each link's visible text becomes the browser title.
     */
    private void bindContent(SecondPraiseViewHolder holder, Notify_Message notify_message) {
        setTimeText(holder.timeView, notify_message.getTime());
        context.getResources();

        holder.contentView.setText(Html.fromHtml(notify_message.getContent()));
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = holder.contentView.getText();
        holder.contentView.setHighlightColor(Color.TRANSPARENT);
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) holder.contentView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(this, url.getURL(), text.subSequence(sp.getSpanStart(url), sp.getSpanEnd(url)).toString());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.contentView.setText(style);
        }
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    /**
     * Gives null for every position, and getItemId gives 0 for every row, so rows cannot be looked
     * up through these methods.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflateItemView(convertView);
        bindContent((SecondPraiseViewHolder) convertView.getTag(), notifications.get(position));
        return convertView;
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Static span that reaches the context through the adapter it holds. It resolves named URLs
     * through ServerConfig, falls back to the raw href, and draws the link color without the
     * default underline.
     */
    static class MyURLSpan extends URLSpan {

        String title;
        Notification_MessageAdapter adapter;

        public MyURLSpan(Notification_MessageAdapter adapter, String url, String title) {
            super(url);
            this.adapter = adapter;
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            String url = ServerConfig.getUrlByName(getURL());
            if (TextUtils.isEmpty(url))
                url = getURL();
            Intent intent = new Intent(adapter.context, Settings_UrlBrowser.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            adapter.context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
        }

    }

}
