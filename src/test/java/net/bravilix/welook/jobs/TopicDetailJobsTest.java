package net.bravilix.welook.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.bravilix.welook.JobTest;
import net.bravilix.welook.R;
import net.bravilix.welook.ui.activity.ViewTopicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TopicDetailJobsTest extends JobTest {

	private ViewTopicActivity open(long tid) {
		ViewTopicActivity a = Robolectric.buildActivity(ViewTopicActivity.class,
				new Intent().putExtra("tid", tid)).setup().get();
		waitFor("topic shown", () -> a.findViewById(R.id.pager) != null);
		return a;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first view under root whose text contains s, or null. */
	private static TextView find(View root, String s) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(s))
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
	public void job12_viewTopic() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		signIn("13800000002", "pw2", "Bob");
		ViewTopicActivity a = open(tid);
		View root = a.getWindow().getDecorView();
		waitFor("title row", () -> find(root, "Lake walk") != null);
	}

	@Test
	public void job13_reply() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		signIn("13800000002", "pw2", "Bob");
		ViewTopicActivity a = open(tid);
		View root = a.getWindow().getDecorView();
		a.findViewById(R.id.btn3).performClick();
		((EditText) a.findViewById(R.id.et_reply)).setText("Nice view");
		a.findViewById(R.id.send).performClick();
		waitFor("reply stored", () -> server.store.replies.size() == 1);
		waitFor("reply shown", () -> find(root, "Nice view") != null);
		assertEquals("1", text(a.findViewById(R.id.btn3), R.id.btn3_text));
	}

	@Test
	public void job14_like() {
		long ann = server.addUser("13800000001", "pw1", "Ann");
		long tid = server.addTopic(ann, "Lake walk", "Cold water", 31.2, 121.4);
		long bob = signIn("13800000002", "pw2", "Bob");
		ViewTopicActivity a = open(tid);
		a.findViewById(R.id.btn2).performClick();
		waitFor("like stored", () -> server.store.likes.contains("t:" + tid + ":" + bob));
		assertEquals("1", text(a, R.id.btn2_text));
		assertFalse(a.findViewById(R.id.btn2).isEnabled());
	}

	private static String text(ViewTopicActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
