/*
 * Lays out topics two per row: getCount reports half the topic count rounded up, and getView binds
 * topics 2p and 2p+1 into the left and right cells of row p. Each cell's views sit in a
 * TopicItemHolder, and both cells sit in a TopicRowHolder cached as the row view's tag. Binding a
 * cell attaches a click handler that opens the topic or asks the user to log in. It also attaches
 * a TopicTouchListener that posts through this adapter's handler to show a pressed indicator. The
 * cell width is computed once from the screen width, when the first row is inflated.
 */
package net.bravilix.welook.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.Topic_Activity;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.dialogs.LoginDialog;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.ImageDisplayer;
import com.witness.utils.display.DensityUtils;

public class ActivityTopicAdapter extends SwipeDataAdapter implements View.OnClickListener {

	/**
	 * The adapter's own list; the constructor and setTopics copy elements into it instead of
	 * keeping the caller's list.
	 */
	List<Topic_Activity> topics = new ArrayList<Topic_Activity>();

	public void clear() {
		topics.clear();
		notifyDataSetChanged();
	}

	/**
	 * Cover width in pixels for one cell; 0 means not yet measured. getView fills it in on the
	 * first inflation, and initHolder applies it to each cover.
	 */
	int itemWidth = 0;

	Context context;
	/**
	 * Bound to the looper of the thread that builds the adapter; TopicTouchListener posts its
	 * delayed indicator display through it.
	 */
	Handler handler;

	public ActivityTopicAdapter(Context context, List<Topic_Activity> topics) {
		super();
		this.context = context;
		this.handler = new Handler();

		if (topics != null) {
			this.topics.clear();
			this.topics.addAll(topics);
		}
	}

	/**
	 * Finds one cell's views under the container rootId and sets the cover width to itemWidth, so
	 * itemWidth must already be computed when this runs.
	 */
	private void initHolder(TopicItemHolder holder, View root, int rootId) {
		holder.root = root.findViewById(rootId);
		holder.cover = (ImageView) holder.root.findViewById(R.id.bg);
		holder.title = (TextView) holder.root.findViewById(R.id.title);
		holder.desc = (TextView) holder.root.findViewById(R.id.desc);
		holder.indicator = holder.root.findViewById(R.id.click_indicator);

		holder.cover.getLayoutParams().width = itemWidth;
	}

	/**
	 * A null topic makes the cell INVISIBLE and disabled rather than GONE, so the empty right cell
	 * still takes its space and the left cell stays half the row wide.
	 */
	private void bindTopic(TopicItemHolder holder, final Topic_Activity activity) {
		if (activity == null) {
			holder.root.setVisibility(View.INVISIBLE);
			holder.root.setEnabled(false);
		} else {
			holder.root.setVisibility(View.VISIBLE);
			holder.root.setEnabled(true);
			
			holder.root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The login-dialog branch casts context to Activity, so the adapter must be
					// built with an Activity.
					if (AppSession.instance().isLoggedIn()) {
						Intent intent = new Intent(context, ViewTopicActivity.class);
						intent.putExtra("tid", activity.getTid());
						context.startActivity(intent);
					} else {
						LoginDialog.showLoginDialog((Activity)context, null);
					}
				}
			});
			
			long tid = 0;
			if (activity != null)
				tid = activity.getTid();
			// Tags the root with the topic id under key -1. TopicTouchListener's delayed check
			// compares against this tag to see whether a recycled cell now shows another topic.
			holder.root.setTag(-1, Long.valueOf(tid));
			// The touch listener returns false, so the click listener set above still receives the
			// tap.
			holder.root.setOnTouchListener(new TopicTouchListener(this, holder.indicator,
					activity == null ? false : true, tid));
			ImageDisplayer.displayCenterBackground(holder.cover, activity.getPic());
			holder.tid = activity.getTid();

			// The title shows the topic's hot value, turned into text by string concatenation;
			// desc is left untouched.
			holder.title.setText("" + activity.getHot());
		}
	}

	@Override
	public int getCount() {
		// Rows round up: 5 topics give (5 + 1) / 2 = 3 rows, and the last row holds only topic 4;
		// 0 topics give 0 rows.
		return (topics.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// Indexes topics directly, not rows, and returns null for a position past the end.
		if (position < topics.size())
			return topics.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TopicRowHolder holder;

		// A view without a holder tag is not reused, and a fresh row is inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_activity_topic, null);
			holder = new TopicRowHolder();
			holder.left = new TopicItemHolder();
			holder.right = new TopicItemHolder();

			// Example: a 1080 px screen and 24 px side padding in the inflated layout give 1080 -
			// 24 - 24 = 1032. Taking the left padding off again leaves 1008, and halving gives 504
			// px per cell.
			if (itemWidth == 0) {
				itemWidth = context.getResources().getDisplayMetrics().widthPixels
						- convertView.getPaddingLeft() - convertView.getPaddingRight();
				itemWidth -= convertView.getPaddingLeft();
				itemWidth = itemWidth / 2;
			}

			initHolder(holder.left, convertView, R.id.topic1);
			initHolder(holder.right, convertView, R.id.topic2);

			convertView.setTag(holder);
		} else {
			holder = (TopicRowHolder) convertView.getTag();
		}

		// Relays out both covers on every bind, so the width written into their layout params
		// takes effect.
		holder.left.cover.requestLayout();
		holder.right.cover.requestLayout();
		
		Topic_Activity leftTopic = topics.get(position * 2);

		// With an odd topic count, the last row's right index equals topics.size(); the right cell
		// then gets null and is hidden.
		Topic_Activity rightTopic = position * 2 + 1 < topics.size() ? topics.get(position * 2 + 1) : null;

		bindTopic(holder.left, leftTopic);
		bindTopic(holder.right, rightTopic);
		
		int p = DensityUtils.dpToPx(context, 8);
		// Only the first row gets top padding, so rows are separated once by the 8 dp bottom
		// padding and not twice.
		if (position == 0) {
			convertView.setPadding(p, p, p, p);
		} else {
			convertView.setPadding(p, 0, p, p);
		}
		
		return convertView;
	}

	public void setTopics(List<Topic_Activity> topics) {
		if (topics != null) {
			this.topics.clear();
			this.topics.addAll(topics);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
	}
	
}
