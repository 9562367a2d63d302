/*
 * Drives the topic detail screens end to end under Robolectric against the server held by the base
 * test class. Each test seeds users and a topic on that server, signs someone in, opens the
 * screen, clicks views, then waits until the server's store or the screen shows the effect.
 * Network answers and posted delays arrive only as the clock moves, so every check after an action
 * goes through await, which advances the clock before each poll. Small helpers find views by their
 * text, open the topic menu, pick list items and build the confirm dialog activity from the intent
 * the screen started.
 */
package net.bravilix.welook.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.bravilix.welook.JobTest;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.PublishReplyRequest;
import net.bravilix.welook.protocol.bean.PublishReplyResponse;
import net.bravilix.welook.protocol.json_obj.ReplySub;
import net.bravilix.welook.ui.activity.NewTopicActivity;
import net.bravilix.welook.ui.activity.ViewCommentActivity;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.dialogs.CustomDialog;
import net.bravilix.welook.ui.dialogs.PopupReply;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ru.truba.touchgallery.GalleryUrlActivity;

@SuppressWarnings("unchecked")
public class TopicDetailJobsTest extends JobTest {

	/** waitFor, letting the clock move so that posted delays pass. */
	private static void await(String what, Callable<Boolean> condition) {
		// Each poll first advances the clock 20 ms, so a condition that rests on a delayed
		// callback becomes true after enough polls; how long polling lasts before failing is up to
		// waitFor.
		waitFor(what, () -> {
			idleFor(20);
			return condition.call();
		});
	}

	@Before
	public void freshCache() {
		ShadowChoreographer.setPaused(true); // frames (the loading spinner) only as the clock moves
		// Emptying the data cache before each test stops a topic cached by one test from reaching
		// the next; viewTopic needs the cache to be filled only by its own first open.
		AppSession.instance().getDataCache().clear();
	}

	/**
	 * Builds and sets up the topic screen with the topic id as the long extra "tid", then waits
	 * for the pager view, which the tests take as the sign that the topic has loaded.
	 */
	private ViewTopicActivity open(long tid) {
		ViewTopicActivity a = Robolectric.buildActivity(ViewTopicActivity.class,
				new Intent().putExtra("tid", tid)).setup().get();
		await("topic shown", () -> a.findViewById(R.id.pager) != null);
		return a;
	}

	private static String text(View root, int id) {
		// A missing id gives a NullPointerException and a view that is not a TextView gives a
		// ClassCastException; either one fails the test.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first view under root, not an edit field, whose text contains s, or null. */
	private static TextView find(View root, String s) {
		// The search is depth first and checks a view before its children, in child order, so the
		// first match is the outermost and earliest one. Edit fields are skipped so that text
		// typed into the reply box is not taken for a posted reply.
		if (root instanceof TextView && !(root instanceof EditText) && ((TextView) root).getText().toString().contains(s))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), s);
				if (t != null)
					return t;
			}
		return null;
	}

	@Test
	public void viewTopic() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		signIn("13800000002", "pw2", "Bob");
		ViewTopicActivity a = open(tid);
		View root = a.getWindow().getDecorView();
		await("title row", () -> find(root, "Lake walk") != null);
		// opened again, the topic comes from the cache at once
		ViewTopicActivity again = Robolectric.buildActivity(ViewTopicActivity.class,
				new Intent().putExtra("tid", tid)).setup().get();
		// Checked straight after setup with no await, so the pager must exist at once; this holds
		// only because the first open left the topic in the cache.
		assertNotNull(again.findViewById(R.id.pager));
	}

	@Test
	public void replyToTopic() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		signIn("13800000002", "pw2", "Bob");
		ViewTopicActivity a = open(tid);
		View root = a.getWindow().getDecorView();
		// btn3 opens the reply editor that holds et_reply and send.
		a.findViewById(R.id.btn3).performClick();
		((EditText) a.findViewById(R.id.et_reply)).setText("Nice view");
		a.findViewById(R.id.send).performClick();
		// The store is checked before the screen, because the new row appears only once the
		// server's answer has been applied.
		await("reply stored", () -> server.store.replies.size() == 1);
		await("reply shown", () -> find(root, "Nice view") != null);
		View row = find(root, "Nice view");
		// Climbs from the matched text to the nearest ancestor that holds a time view, taken as
		// the reply row.
		while (row.findViewById(R.id.time) == null)
			row = (View) row.getParent();
		// A reply posted moments ago shows the just-now string, not a date.
		assertEquals(a.getString(R.string.format_just_now), text(row, R.id.time));
		// btn3_text holds the topic's reply count, 1 after a single reply.
		assertEquals("1", text(a.findViewById(R.id.btn3), R.id.btn3_text));
	}

	@Test
	public void replyFromFeedPopup() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		signIn("13800000002", "pw2", "Bob");
		// PopupReply is started as an activity with rid and rsid both 0, the values that reply to
		// the topic itself.
		PopupReply p = Robolectric.buildActivity(PopupReply.class, new Intent().putExtra("tid", tid)
				.putExtra("rid", 0L).putExtra("rsid", 0L)).setup().get();
		((EditText) p.findViewById(R.id.et_reply)).setText("From the feed");
		p.findViewById(R.id.send).performClick();
		await("reply stored", () -> server.store.replies.size() == 1);
		assertEquals("From the feed", server.store.replies.values().iterator().next().get("content"));
	}

	@Test
	public void likeTopic() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		long bob = signIn("13800000002", "pw2", "Bob");
		ViewTopicActivity a = open(tid);
		a.findViewById(R.id.btn2).performClick();
		// The store keys a topic like as "t:" + topic id + ":" + user id; with topic 5 and user 7
		// that is "t:5:7".
		await("like stored", () -> server.store.likes.contains("t:" + tid + ":" + bob));
		assertEquals("1", text(a, R.id.btn2_text));
		// After one like, btn2 is disabled, so the count cannot be raised again from this screen.
		assertFalse(a.findViewById(R.id.btn2).isEnabled());
	}

	/** Opens the topic's menu and picks the item with the given label. */
	private static Dialog menu(ViewTopicActivity a, int label) {
		a.findViewById(R.id.menu).performClick();
		// The menu is looked up as the latest Dialog Robolectric recorded, so this works only
		// while the menu is shown as a Dialog and not as an activity.
		return clickItem(ShadowDialog.getLatestDialog(), a.getString(label));
	}

	private static Dialog clickItem(Dialog d, String label) {
		ListView list = (ListView) d.findViewById(R.id.content_list);
		// Each row is built fresh from the adapter with no view to reuse and matched by its text;
		// the click passes that row, its position and its id, the same arguments a real tap gives
		// the item listener.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, label) != null) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return d;
			}
		}
		// No matching row fails the test with the label in the message.
		throw new AssertionError("no item " + label);
	}

	/** The confirm dialog the activity started, as its own screen. */
	private static Activity confirmDialog(Activity from) {
		// The confirm dialog is an activity, and Robolectric does not launch it, so the test takes
		// the started intent, checks its class and builds the activity from that same intent;
		// reading the intent also removes it from the queue.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(CustomDialog.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(CustomDialog.class, next).setup().get();
	}

	private static String toast() {
		// Checks compare this against resource strings, so the text must match exactly.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void favouriteTopic() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		long bob = signIn("13800000002", "pw2", "Bob");
		ViewTopicActivity a = open(tid);
		menu(a, R.string.collect);
		// Picking the collect item shows a further dialog, whose btn2 sends the favourite.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		await("favourite stored", () -> server.store.favs.containsKey(bob) && server.store.favs.get(bob).contains(tid));
		// The toast is polled, not read once, because it is shown only when the server's answer
		// arrives.
		await("added", () -> a.getString(R.string.add_collection_success).equals(toast()));
		// a second time the backend answers "already"
		menu(a, R.string.collect);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		await("already", () -> a.getString(R.string.already_added_topic_in_favorites).equals(toast()));
		// The second attempt leaves a single entry in Bob's favourites.
		assertEquals(1, server.store.favs.get(bob).size());
	}

	@Test
	public void reportTopic() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		signIn("13800000002", "pw2", "Bob");
		ViewTopicActivity a = open(tid);
		menu(a, R.string.report);
		Activity dlg = confirmDialog(a);
		dlg.findViewById(R.id.negative).performClick(); // submit with no reason: stays open
		assertEquals(a.getString(R.string.please_select_reason), toast());
		ListView reasons = (ListView) dlg.findViewById(R.id.content_list);
		// Picks the row at position 2 with id 2; the reason stored below is 4, so the row position
		// is not what is sent as the reason.
		reasons.performItemClick(reasons.getAdapter().getView(2, null, reasons), 2, 2);
		dlg.findViewById(R.id.negative).performClick();
		await("report stored", () -> server.reports().size() == 1);
		assertEquals(4, server.reports().get(0).get("reason"));
		assertEquals(tid, server.reports().get(0).get("tid"));
	}

	@Test
	public void deleteOwnTopic() {
		long ann = signIn("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		ViewTopicActivity a = open(tid);
		menu(a, R.string.delete);
		confirmDialog(a).findViewById(R.id.positive).performClick();
		await("screen closed", a::isFinishing);
		// Only the lowest bit of the stored status is checked, so other bits may be set as well.
		assertEquals(1, ((Integer) server.topic(tid).get("status")) & 1);
		// The screen finishes with RESULT_OK, so the screen that opened it can tell that the topic
		// was deleted.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void appendOwnTopic() {
		long ann = signIn("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		ViewTopicActivity a = open(tid);
		// On one's own topic, btn1 starts NewTopicActivity carrying the topic's id and title,
		// checked below.
		a.findViewById(R.id.btn1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewTopicActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(tid, next.getLongExtra("tid", 0));
		assertEquals("Lake walk", next.getStringExtra("title"));
	}

	@Test
	public void galleryAndSave() throws Exception {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		String url = "http://uploads.example/k1";
		// Takes the topic's first content entry and appends one image map to its imgs list, so the
		// topic loads with exactly one image.
		long cid = ((List<Long>) server.store.topics.get(tid).get("cids")).get(0);
		Map<String, Object> img = new HashMap<String, Object>();
		img.put("path", url);
		img.put("w", 100);
		img.put("h", 80);
		img.put("isCover", 1);
		((List<Map<String, Object>>) server.store.contents.get(cid).get("imgs")).add(img);
		signIn("13800000002", "pw2", "Bob");
		ViewTopicActivity a = open(tid);
		View[] image = new View[1];
		// The one-slot array lets the lambda keep the view it found for use after the wait.
		await("image shown", () -> (image[0] = clickable(a.getWindow().getDecorView().findViewById(R.id.grid))) != null);
		image[0].performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Arrays.asList(url), next.getStringArrayListExtra("urls"));
		GalleryUrlActivity g = Robolectric.buildActivity(GalleryUrlActivity.class, next).setup().get();
		// One image url gives the indicator "1 / 1".
		assertEquals("1 / 1", ((TextView) g.findViewById(R.id.indicator)).getText().toString());
		// the picture as the image loader cached it, then saved by a long press to the SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		// The three bytes go into the image loader's disk cache under the url, so the save reads
		// them from there; their count is checked as the saved file's length.
		ImageLoader.getInstance().getDiskCache().save(url, new ByteArrayInputStream(new byte[] {1, 2, 3}), null);
		ViewGroup pager = (ViewGroup) g.findViewById(R.id.viewer);
		await("page", () -> pager.getChildCount() > 0);
		pager.getChildAt(0).performLongClick();
		clickItem(ShadowDialog.getLatestDialog(), g.getString(R.string.save_to_phone));
		// The expected file lies in a fixed folder on external storage and is named after the
		// cache file plus ".jpg".
		File saved = new File(Environment.getExternalStorageDirectory(), "monkey8/wgd/"
				+ ImageLoader.getInstance().getDiskCache().get(url).getName() + ".jpg");
		String done = g.getString(R.string.sav_pic_success, saved.getParent());
		// Waits for any toast, then compares it, so a wrong message fails showing both texts
		// instead of timing out.
		await("save answered", () -> toast() != null);
		assertEquals(done, toast());
		assertEquals(3, saved.length());
	}

	private static View clickable(View v) {
		// Returns the first ImageView with a click listener, searching the view before its
		// children in child order, or null when there is none or the root is null.
		if (v == null)
			return null;
		if (v instanceof ImageView && v.hasOnClickListeners())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = clickable(((ViewGroup) v).getChildAt(i));
				if (c != null)
					return c;
			}
		return null;
	}

	@Test
	public void shareTopic() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		signIn("13800000002", "pw2", "Bob");
		ViewTopicActivity a = open(tid);
		View root = a.getWindow().getDecorView();
		// The share targets are found by their tags; the bar appears only after loading, hence the
		// wait.
		await("share bar", () -> root.findViewWithTag("4") != null);
		root.findViewWithTag("4").performClick(); // WeChat moments, not installed
		assertEquals(a.getString(R.string.app_not_installed), toast());
		PackageInfo mm = new PackageInfo();
		mm.packageName = "com.tencent.mm";
		// Once a package with that name is installed in the shadow package manager, the same click
		// sends an ACTION_SEND intent to its timeline component, with the topic's text as
		// EXTRA_TEXT.
		shadowOf(a.getPackageManager()).installPackage(mm);
		root.findViewWithTag("4").performClick();
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
		assertEquals("Cold water", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Posts a reply (rid 0) or a sub-reply as the signed-in user, through the app's own task. */
	private long reply(long tid, long rid, String content) {
		// Sends the request through NetTask directly, bypassing the screen. The callback puts the
		// response into a one-slot array that the wait polls, and the rid from that response is
		// returned.
		PublishReplyRequest req = new PublishReplyRequest();
		req.setTid(tid);
		req.setRid(rid);
		req.setContent(content);
		PublishReplyResponse[] out = new PublishReplyResponse[1];
		new NetTask(ServerConfig.getUrlPublishReply(), req, PublishReplyResponse.class,
				(code, rq, rs) -> out[0] = (PublishReplyResponse) rs).execute();
		await("posted " + content, () -> out[0] != null);
		return out[0].getRid();
	}

	@Test
	public void commentThread() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		signIn("13800000002", "pw2", "Bob");
		long rid = reply(tid, 0, "First");
		// Bob posts a reply, then a sub-reply under it, so the store holds exactly one sub-reply.
		reply(tid, rid, "Second");
		ReplySub quoted = new ReplySub(); // as a reply notification passes it: its id only
		quoted.setRsid(server.store.subs.keySet().iterator().next());
		// Signing Carol in after the posts makes her the one who likes the reply, not its author.
		long carol = signIn("13800000003", "pw3", "Carol");
		ViewCommentActivity c = Robolectric.buildActivity(ViewCommentActivity.class, new Intent().putExtra("tid", tid)
				.putExtra("rid", rid).putExtra("rsid", quoted.getRsid()).putExtra("rsub", quoted)).setup().get();
		View thread = c.findViewById(R.id.list);
		await("thread", () -> find(thread, "Second") != null && find(thread, "First") != null);
		// The quote shows the author and the text although the passed sub-reply carries only its
		// id, so the screen fills it from the loaded thread.
		assertEquals("Bob: Second", text(c.getWindow().getDecorView(), R.id.quote));
		TextView like = (TextView) c.findViewById(R.id.like);
		like.performClick();
		await("reply liked", () -> server.store.likes.contains("r:" + rid + ":" + carol));
		assertEquals(c.getString(R.string.like_count, 1), like.getText().toString());
		// The second click is checked with no wait: the refusal toast and the unchanged count come
		// at once.
		like.performClick();
		assertEquals(c.getString(R.string.cannot_like_twice), toast());
		assertEquals(c.getString(R.string.like_count, 1), like.getText().toString());
	}

	/** Types and sends a reply from the open editor. */
	private static void send(ViewTopicActivity a, String content) {
		((EditText) a.findViewById(R.id.et_reply)).setText(content);
		a.findViewById(R.id.send).performClick();
	}

	@Test
	public void ownTopicLikeAndAnonymousSubReply() {
		long ann = signIn("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		ViewTopicActivity a = open(tid);
		View root = a.getWindow().getDecorView();
		a.findViewById(R.id.btn2).performClick();
		// Liking one's own topic is refused with a toast and no request; the store is checked
		// empty at the end.
		assertEquals(a.getString(R.string.cannot_like_self), toast());
		a.findViewById(R.id.btn3).performClick();
		send(a, "Top");
		await("reply row", () -> find(root, "Top") != null);
		View row = find(root, "Top");
		// Climbs to the nearest clickable ancestor, the reply row; clicking it makes the next send
		// a sub-reply to that reply.
		while (!row.hasOnClickListeners())
			row = (View) row.getParent();
		row.performClick();
		a.findViewById(R.id.anonymous_icon).performClick();
		// The icon's selected state is polled before sending, so the sub-reply is sent with
		// anonymity on.
		await("anonymous on", () -> a.findViewById(R.id.anonymous_icon).isSelected());
		send(a, "Under");
		await("sub-reply stored", () -> server.store.subs.size() == 1);
		// With anonymity on, the stored sub-reply has status 2.
		assertEquals(2, server.store.subs.values().iterator().next().get("status"));
		await("sub-reply shown", () -> find(root, "Under") != null);
		// a sub-reply leaves the topic's reply count as it was; no like was sent
		assertEquals("1", text(a, R.id.btn3_text));
		assertTrue(server.store.likes.isEmpty());
	}

	@Test
	public void forbiddenUserCannotReply() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		long bob = server.addUser("13800000002", "pw2", "Bob");
		server.store.users.get(bob).put("status", 2); // banned for good; the app learns it at login
		// logIn uses the account seeded above rather than creating one, so the server's status for
		// it is what the app receives.
		logIn("13800000002", "pw2");
		ViewTopicActivity a = open(tid);
		a.findViewById(R.id.btn3).performClick();
		send(a, "Let me in");
		// The toast is read with no wait after sending, so the refusal is shown right away, before
		// any answer arrives.
		assertEquals(a.getString(R.string.you_have_been_forbidden_forever), toast());
		// Two seconds of clock then pass and still no reply is stored.
		idleFor(2000);
		assertTrue(server.store.replies.isEmpty());
	}

	private static String text(ViewTopicActivity a, int id) {
		// Same as the View overload, but searches from the activity.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
