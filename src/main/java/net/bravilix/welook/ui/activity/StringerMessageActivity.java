/*
 * Shows the session's conversation list in a RecyclerView through RecentMessageAdapter, with all
 * messages shown. The list is refreshed when EventBus delivers "message_received" or
 * "message_sent", and again on resume, where an empty list closes the screen. The activity
 * registers on the default EventBus in onCreate and unregisters in onDestroy, then posts
 * "message_readed" so other subscribers can react. The adapter is built in initViews, so it is
 * null until that has run.
 */
package net.bravilix.welook.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.bravilix.welook.R;
import net.bravilix.welook.data.model2.ConversationEntry;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.manager.ConversationManager;
import net.bravilix.welook.ui.adapter.DataCallback;
import net.bravilix.welook.ui.adapter.RecentMessageAdapter;
import net.bravilix.welook.ui.common.BaseFragmentActivity;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutBinding(layout = R.layout.activity_stringer_messages)
public class StringerMessageActivity extends BaseFragmentActivity implements
        DataCallback {
    @ViewBinding(id = R.id.title_text)
    TextView titleText;

    @ViewBinding(id = R.id.back, clickable = true)
    View backView;

    @ViewBinding(id = R.id.recycleView, clickable = true)
    RecyclerView recyclerView;

    @ViewBinding(id = R.id.empty_view_root)
    View emptyViewRoot;

    /**
     * The session state object returned by AppSession, which the adapter reads its rows from.
     */
    ConversationManager messageCursor;

    RecentMessageAdapter adapter;

    LinearLayoutManager layoutManager;

    @Override
    public void onDataReceived(ConversationEntry obj) {
        // Only the adapter's item count is checked, not the entry passed in; an empty adapter
        // hides the list.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // The empty view starts hidden and no code in this class shows it again.
        emptyViewRoot.setVisibility(View.GONE);
        titleText.setText(R.string.stringer_message_title);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentMessageAdapter(this, this);
        adapter.setShowAllMessages(true);

        // The session's ConversationManager is passed to the adapter through setMessageData before
        // the adapter is attached to the RecyclerView.
        messageCursor = AppSession.instance().getState();

        adapter.setMessageData(messageCursor);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the subscriber methods below only receive events
        // while the activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Posted after unregistering, so this activity is not among the receivers of its own
        // event.
        EventBus.getDefault().post("message_readed");
    }

    @Subscriber(tag = "message_received")
    public void onEventMessageReceived(long ws, Message m) {
        // Both message events only trigger a full refresh; the ws value and the message argument
        // are not read.
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "message_sent")
    public void onEventMessageSent(long ws, int errorCode, Message m) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume before initViews has built the adapter; if the list is
        // empty after the refresh, the screen closes itself.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() == 0) {
                finish();
            }
        }
    }

}
