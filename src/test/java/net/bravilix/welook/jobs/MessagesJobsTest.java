/*
 * Drives the app's messaging and notification screens end to end under Robolectric, against the
 * server held by JobTest. Each test signs in through signedIn, seeds friends or stored
 * conversations straight into the DbHelper tables, and opens screens through open so that
 * closeScreens can tear them down afterwards. It then relays or pushes messages through the server
 * and polls until database rows and list rows change. Row text is read after forcing a fixed 480
 * by 800 layout, because a RecyclerView that has not been laid out has no view holders. The last
 * two tests move from chat to the notification centre and to pushed reply and like notifications.
 */
package net.bravilix.welook.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.bravilix.welook.JobTest;
import net.bravilix.welook.R;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.db.bean.LastMessage;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.manager.AppStartup;
import net.bravilix.welook.data.manager.FriendManager;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LikeRequest;
import net.bravilix.welook.protocol.bean.LikeResponse;
import net.bravilix.welook.protocol.bean.PublishReplyRequest;
import net.bravilix.welook.protocol.bean.PublishReplyResponse;
import net.bravilix.welook.ui.activity.ChatActivity;
import net.bravilix.welook.ui.activity.MainActivity;
import net.bravilix.welook.ui.activity.NotificationCenterActivity;
import net.bravilix.welook.ui.activity.SplashActivity;
import net.bravilix.welook.ui.activity.StringerMessageActivity;
import net.bravilix.welook.ui.activity.ViewCommentActivity;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.dialogs.PopupMenuDialog;
import net.bravilix.welook.ui.fragment.Notification_LikeFragment;
import net.bravilix.welook.ui.fragment.Notification_ReplyFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import welook.server.StandInServer;

public class MessagesJobsTest extends JobTest {
	/**
	 * Controllers of every activity opened through open, in opening order, for closeScreens to
	 * walk after each test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** The screens a test opened are closed, so none hears the next test's events. */
	@After
	public void closeScreens() {
		// Pause, stop and destroy are called in that order because the controller runs the
		// lifecycle callbacks as called. The list is never cleared, which works because JUnit
		// builds a fresh test instance for each method.
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs create, start, post-create, resume and visible, so the returned activity is
		// already resumed and shown.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Ann signed in, the app as launched from splash, her tables empty (the open database outlives a test). */
	private long signedIn() {
		// The returned id, turned into a string, is the key that pushes and relayed messages are
		// addressed to.
		long me = signIn("13800000001", "pw", "Ann");
		// Start-up runs before the tables are emptied, so any rows it loads or keeps are cleared
		// right after it.
		AppStartup.onAppStart(true, null);
		DbHelper db = DbHelper.getInstance();
		// delete2 with a null selection removes every row of the friend, message and last-message
		// tables.
		for (String t : new String[] { db.friendTable, db.messageTable, db.lastMessageTable }) db.delete2(null, t, null, null);
		// Reset after the friend table is emptied, so each test starts from the reset state before
		// it adds its own friends.
		FriendManager.reset();
		return me;
	}

	/** A user Ann follows, stored as the friend list sync stores it. */
	private long friend(String mobile, String nickname) {
		DbHelper db = DbHelper.getInstance();
		// The user also exists on the server, so relay and push calls can address the returned
		// uid.
		long uid = server.addUser(mobile, "pw", nickname);
		Friend f = new Friend();
		f.setUid(uid);
		f.setNickname(nickname);
		// TYPE_FRIEND is what makes this a friend row; a sender with no such row lists under the
		// strangers' entry instead.
		f.setType(Friend.Type.TYPE_FRIEND.value);
		db.insert(f, db.friendTable);
		return uid;
	}

	private List<Message> stored(long session) {
		DbHelper db = DbHelper.getInstance();
		// Messages whose session column equals this uid, ordered by time ascending, so index 0 is
		// the oldest; the uid goes in as a string bind argument.
		return db.query2(Message.class, db.messageTable, null, "session=?", new String[] { "" + session }, null, null, "time");
	}

	private static String text(RecyclerView list, int pos, int id) {
		// A RecyclerView creates view holders only during layout, so the list is measured and laid
		// out before each lookup. Rows beyond what fits in 800 pixels stay without holders.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
		// Returns null when pos has no bound holder, which lets waitFor callers keep polling until
		// the row appears.
		return h == null ? null : ((TextView) h.itemView.findViewById(id)).getText().toString();
	}

	/** A conversation an earlier run of the app stored: one message from the user, read. */
	private static void storedConversation(long with, String content) {
		DbHelper db = DbHelper.getInstance();
		Message old = new Message();
		// Sender and session are both the other user, so the message reads as received from them.
		old.setSender(with);
		old.setSession(with);
		old.setContent(content);
		LastMessage read = new LastMessage();
		read.setSession(with);
		// The message must be inserted first, because its returned id is what the last-message row
		// points at.
		read.setLast_message(db.insert(old, db.messageTable));
		db.insert(read, db.lastMessageTable);
	}

	/** The app launched from the splash, on its messages tab. */
	private MainActivity launchedOnMessages() {
		Activity splash = open(SplashActivity.class, null);
		// Moves the clock 2000 ms so that the splash's delayed start of the next screen has fired
		// before its intent is read.
		idleFor(2000);
		// The intent the splash started is replayed into a real MainActivity, carrying whatever
		// extras the splash set.
		MainActivity main = open(MainActivity.class, shadowOf(splash).getNextStartedActivity());
		main.findViewById(R.id.messages_indicator).performClick();
		return main;
	}

	/** The conversation list on the messages tab, once it shows a row at pos (read through id). */
	private static RecyclerView recent(MainActivity main, int pos, int id) {
		// Polls until the content container's first child is a RecyclerView with a bound row at
		// pos. Reading through id lets a caller wait for one field, such as the unread count, to
		// render.
		waitFor("conversation row " + pos, () -> {
			ViewGroup content = main.findViewById(R.id.content);
			return content != null && content.getChildAt(0) instanceof RecyclerView
					&& text((RecyclerView) content.getChildAt(0), pos, id) != null;
		});
		// Fetched again after the wait, because the lambda cannot hand the list out.
		return (RecyclerView) ((ViewGroup) main.findViewById(R.id.content)).getChildAt(0);
	}

	/** A typed message is stored, relayed to the other user's alias, and marked sent. */
	@Test
	public void chatSendsMessageThroughRelay() throws Exception {
		long me = signedIn();
		long bob = friend("13800000002", "Bob");
		// The title check confirms that the name came from the friend row inserted just before.
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("uid", bob));
		assertEquals("Bob", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());
		// In the input bar, child 0 is the text field and child 1 the send button.
		ViewGroup bar = chat.findViewById(R.id.kv_bar);
		((TextView) bar.getChildAt(0)).setText("hi Bob");
		bar.getChildAt(1).performClick();

		// The relay queue is keyed by the receiving uid as a string; exactly one pending entry
		// means the message was sent once.
		waitFor("relayed", () -> server.pending("" + bob).size() == 1);
		JSONObject sent = new JSONObject(server.pending("" + bob).get(0));
		// In the relayed JSON, f carries the sender's id and c the content.
		assertEquals(me, sent.getLong("f"));
		assertEquals("hi Bob", sent.getString("c"));
		// The status becomes MESSAGE_STATUS_OK only after the relay answers, so this polls instead
		// of asserting at once.
		waitFor("marked sent", () -> stored(bob).size() == 1
				&& stored(bob).get(0).getStatus() == Message.MessageStatus.MESSAGE_STATUS_OK.ordinal());
		RecyclerView list = chat.findViewById(R.id.messageList);
		assertEquals("hi Bob", text(list, 0, R.id.message));
		View status = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status);
		// A GONE status view is how the row shows a successfully sent message.
		assertEquals(View.GONE, status.getVisibility());

		StandInServer.stop(); // the relay unreachable: the message stays stored, marked failed
		((TextView) bar.getChildAt(0)).setText("still there?");
		bar.getChildAt(1).performClick();
		// Index 1 is the newer message, because stored orders by time.
		waitFor("marked failed", () -> stored(bob).size() == 2
				&& stored(bob).get(1).getStatus() == Message.MessageStatus.MESSAGE_STATUS_FAIL.ordinal());
		waitFor("shown failed", () -> text(list, 1, R.id.message) != null && list.findViewHolderForAdapterPosition(1)
				.itemView.findViewById(R.id.fail).getVisibility() == View.VISIBLE);

		// Deleting the failed message leaves the first one as the conversation's latest, which the
		// freshly opened list must then show.
		list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.message).performLongClick();
		((PopupMenuDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 0, 0); // delete
		MainActivity main = open(MainActivity.class, null); // the conversation list read again from the database
		main.findViewById(R.id.messages_indicator).performClick();
		assertEquals("hi Bob", text(recent(main, 0, R.id.message), 0, R.id.message));
	}

	/** A pushed message shows in the stored conversation's row with its unread count, and in the chat. */
	@Test
	public void receivedMessageListsWithUnreadAndShowsInChat() {
		long me = signedIn();
		long bob = friend("13800000002", "Bob");
		storedConversation(bob, "yesterday");
		MainActivity main = launchedOnMessages();
		DbHelper db = DbHelper.getInstance();
		// Each push is JSON with f the sender, t set to 0 and c the content, addressed to the
		// signed-in uid.
		server.push("" + me, "{\"f\":" + bob + ",\"t\":0,\"c\":\"hello Ann\"}");
		server.push("" + me, "{\"f\":" + bob + ",\"t\":0,\"c\":\"are you there\"}");
		// Three rows: the seeded read message plus both pushes.
		waitFor("two stored", () -> stored(bob).size() == 3);
		// Waits on the count field, so the unread badge has rendered before it is read.
		RecyclerView recent = recent(main, 0, R.id.count);
		assertEquals("Bob", text(recent, 0, R.id.name));
		assertEquals("are you there", text(recent, 0, R.id.message));
		// The count is 2 because only the two pushed messages are unread; the seeded message was
		// stored as read.
		assertEquals("2", text(recent, 0, R.id.count));

		recent.findViewHolderForAdapterPosition(0).itemView.performClick();
		// The row click starts ChatActivity through an intent, so the test reads that intent and
		// opens the screen with it.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		ChatActivity chat = open(ChatActivity.class, open);
		RecyclerView list = chat.findViewById(R.id.messageList);
		// The adapter reports 4 items for the 3 stored messages, and position 1 holds the first
		// pushed message.
		waitFor("history", () -> list.getAdapter().getItemCount() == 4);
		assertEquals("hello Ann", text(list, 1, R.id.message));
		List<LastMessage> last = db.query2(LastMessage.class, db.lastMessageTable, null, "session=?",
				new String[] { "" + bob }, null, null, null);
		// Opening the chat sets the session's unread counter back to 0 in the last-message table.
		assertEquals(0, last.get(0).getUnread());
		// A push that arrives while the chat is open goes into the list directly, raising the
		// count from 4 to 5.
		server.push("" + me, "{\"f\":" + bob + ",\"t\":0,\"c\":\"open chat\"}");
		waitFor("live message", () -> list.getAdapter().getItemCount() == 5);
	}

	/** A stored conversation whose sender has no friend row (the profile could not be loaded) still lists among strangers. */
	@Test
	public void storedConversationWithoutProfileLists() {
		signedIn();
		// The user exists on the server but has no friend row, so the conversation lists as a
		// stranger's.
		long eve = server.addUser("13800000003", "pw", "Eve");
		storedConversation(eve, "hi stranger");
		MainActivity main = launchedOnMessages();
		RecyclerView recent = recent(main, 0, R.id.name);
		// Row 0 shows the strangers' tip string rather than any nickname.
		assertEquals(main.getString(R.string.tip_stringer_message), text(recent, 0, R.id.name));
		recent.findViewHolderForAdapterPosition(0).itemView.performClick();
		StringerMessageActivity strangers = open(StringerMessageActivity.class, shadowOf(main).getNextStartedActivity());
		RecyclerView list = strangers.findViewById(R.id.recycleView);
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("", text(list, 0, R.id.name)); // no profile is known yet
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		ChatActivity chat = open(ChatActivity.class, shadowOf(strangers).getNextStartedActivity());
		// The chat stays open for a uid with no friend row instead of finishing at once.
		assertFalse(chat.isFinishing());
	}

	/** A stranger's message is summed in one row that opens the strangers' list; a long press deletes a conversation. */
	@Test
	public void strangerMessagesAndDelete() {
		long me = signedIn();
		long bob = friend("13800000002", "Bob");
		long eve = server.addUser("13800000003", "pw", "Eve");
		// Opened without the splash; the messages are pushed only after the tab is showing.
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.messages_indicator).performClick();
		server.push("" + me, "{\"f\":" + eve + ",\"t\":0,\"c\":\"hi stranger\"}");
		server.push("" + me, "{\"f\":" + bob + ",\"t\":0,\"c\":\"hi friend\"}");
		// Waits for row 1, so both conversations are listed before any row is read.
		RecyclerView recent = recent(main, 1, R.id.name);
		// The strangers' row sorts first here, even though the friend's message was pushed later.
		assertEquals(main.getString(R.string.tip_stringer_message), text(recent, 0, R.id.name));
		// The strangers' row shows the latest stranger message, prefixed with its sender's
		// nickname and a colon.
		assertEquals("Eve:hi stranger", text(recent, 0, R.id.message));
		assertEquals("Bob", text(recent, 1, R.id.name));

		recent.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		StringerMessageActivity strangers = open(StringerMessageActivity.class, open);
		RecyclerView list = strangers.findViewById(R.id.recycleView);
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("Eve", text(list, 0, R.id.name));

		recent.findViewHolderForAdapterPosition(1).itemView.performLongClick();
		((PopupMenuDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 0, 0); // its only item: delete
		// Deleting the friend's conversation leaves only the strangers' row and removes its stored
		// messages, while the stranger's message is kept.
		assertEquals(1, recent.getAdapter().getItemCount());
		assertTrue(stored(bob).isEmpty());
		assertEquals(1, stored(eve).size());
	}

	private static ListView tab(NotificationCenterActivity a, Class<?> type) {
		// A one-element array, so the lambda can hand out the list it finds.
		ListView[] list = new ListView[1];
		waitFor(type.getSimpleName(), () -> {
			// Polls the fragment manager until a fragment of the given type exists and has a view,
			// then reads that view's ptr_list.
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (type.isInstance(f) && f.getView() != null) list[0] = f.getView().findViewById(R.id.ptr_list);
			return list[0] != null;
		});
		return list[0];
	}

	/**
	 * Builds one notification record: fixed keys for recipient, sender, nickname, an empty avatar
	 * and the current time, followed by kv read as alternating key and value. An odd kv length
	 * throws ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
	 */
	private static Map<String, Object> note(long to, long from, Object... kv) {
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		n.put("to", to);
		n.put("userid", from);
		n.put("nickname", "Bob");
		n.put("avatar", "");
		n.put("postTime", System.currentTimeMillis());
		// Pairs are put after the fixed keys, so a pair that repeats a fixed key overrides it.
		for (int i = 0; i < kv.length; i += 2) n.put((String) kv[i], kv[i + 1]);
		return n;
	}

	/** The reply and like notifications the backend holds list in their tabs and open the topic. */
	@Test
	public void notificationCentreListsRepliesAndLikes() {
		long me = signedIn();
		long bob = server.addUser("13800000002", "pw", "Bob");
		long tid = server.addTopic(me, "My walk", "by the river", 31.2, 121.4);
		// Both notes are added under the store's monitor, the same lock this class also takes on
		// the store for the tokens map.
		synchronized (server.store) {
			// The reply's id 501 comes back as the rid extra of the comment screen, and ref_tid
			// names the topic opened from the note.
			server.store.replyNotes.add(note(me, bob, "id", 501L, "type", 2, "status", 0, "content", "nice place",
					"floor", 1, "location", "", "ref_id", tid, "ref_tid", tid, "ref_content", "My walk"));
			server.store.likeNotes.add(note(me, bob, "nid", 601L, "type", 1, "ref_id", tid, "ref_tid", tid,
					"ref_content", "My walk"));
		}
		NotificationCenterActivity centre = open(NotificationCenterActivity.class, null);
		ListView replies = tab(centre, Notification_ReplyFragment.class), likes = tab(centre, Notification_LikeFragment.class);
		// Both tabs must finish loading, and either adapter may fill first.
		waitFor("both tabs", () -> replies.getAdapter().getCount() == 1 && likes.getAdapter().getCount() == 1);
		// getView with a null convertView builds a fresh row, so clicks on it run the adapter's
		// listeners without the list drawing it.
		View reply = replies.getAdapter().getView(0, null, replies);
		assertEquals("nice place", ((TextView) reply.findViewById(R.id.title)).getText().toString());
		// comment opens the topic by tid, while title opens the reply itself by rid.
		reply.findViewById(R.id.comment).performClick();
		Intent open = shadowOf(centre).getNextStartedActivity();
		assertEquals(ViewTopicActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(tid, open.getLongExtra("tid", 0));
		reply.findViewById(R.id.title).performClick();
		open = shadowOf(centre).getNextStartedActivity();
		assertEquals(ViewCommentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(501L, open.getLongExtra("rid", 0));

		View like = likes.getAdapter().getView(0, null, likes);
		like.findViewById(R.id.content).performClick();
		open = shadowOf(centre).getNextStartedActivity();
		assertEquals(ViewTopicActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(tid, open.getLongExtra("tid", 0));
		// The avatar opens the sender's profile, identified by the uid extra.
		like.findViewById(R.id.head_image).performClick();
		assertEquals(bob, shadowOf(centre).getNextStartedActivity().getLongExtra("uid", 0));
	}

	/** Bob's reply to and like of Ann's topic are pushed to her: the bell's dot, and notification 110 opening the likes page. */
	@Test
	public void replyAndLikePushesRaiseNotification() {
		long me = signedIn();
		long bob = server.addUser("13800000002", "pw", "Bob");
		long tid = server.addTopic(me, "My walk", "by the river", 31.2, 121.4);
		MainActivity main = open(MainActivity.class, null);
		// Lets the main screen run its first queued work before it switches to the profile tab.
		idleFor(100);
		// The profile tab's fragment holds the events indicator that is checked below.
		main.findViewById(R.id.profile_indicator).performClick();
		synchronized (server.store) { server.store.tokens.put("bob", bob); } // Bob's own app, signed in
		PublishReplyRequest reply = new PublishReplyRequest();
		reply.setToken("bob");
		reply.setTid(tid);
		reply.setContent("nice place");
		// The reply is posted as the other user through the network path, so the notification can
		// reach the signed-in user only by the server's push.
		new NetTask(ServerConfig.getUrlPublishReply(), reply, PublishReplyResponse.class, null).start();
		NotificationManager nm = main.getSystemService(NotificationManager.class);
		// Polls the shadow NotificationManager until a notification with id 110 exists.
		waitFor("reply notified", () -> shadowOf(nm).getNotification(110) != null);
		assertEquals(View.VISIBLE, main.userCenterFragment.getView().findViewById(R.id.events_ind).getVisibility());
		LikeRequest like = new LikeRequest();
		like.setToken("bob");
		like.setTid(tid);
		like.setType(LikeRequest.Type.TYPE_VOTE_UP.value);
		new NetTask(ServerConfig.getUrlTopicLike(), like, LikeResponse.class, null).start();
		// The like reuses id 110, replacing the reply's notification, so its text becomes the
		// praise string.
		waitFor("like notified", () -> shadowOf(nm).getNotification(110).extras.getString(Notification.EXTRA_TEXT)
				.equals(main.getString(R.string.new_message_praise)));
		// The notification's PendingIntent is unwrapped to its saved intent, which is then opened
		// as a real activity.
		Intent open = shadowOf(shadowOf(nm).getNotification(110).contentIntent).getSavedIntent();
		NotificationCenterActivity centre = open(NotificationCenterActivity.class, open);
		// The pager is on page index 1 when opened from that intent.
		assertEquals(1, ((ViewPager) centre.findViewById(R.id.pager)).getCurrentItem());
	}
}
