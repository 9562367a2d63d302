/*
 * Backs a list of TopicLite1 rows, each showing a title, optional like and reply counts, an
 * optional cover thumbnail, an anonymous marker and a date header. getView reuses rows through a
 * tagged MyTopicViewHolder, resets every per-row visual, then calls bindTimeHeader. bindTimeHeader
 * records a date code for each position in dateTypes and hides the header when the row above has
 * the same code, so rows from one day share a single header. dateTypes is resized by
 * resetDateTypes whenever the topic list is replaced, so the constructor or setTopics must supply
 * the rows before any are bound.
 */
package net.bravilix.welook.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.witness.utils.Logger;

import net.bravilix.welook.App;
import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.protocol.json_obj.TopicLite1;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.SimpleDate;
import net.bravilix.welook.util.StringHelper;

public class MyTopicAdapter extends SwipeDataAdapter implements
		View.OnClickListener {

	/**
	 * Owned copy of the rows: the constructor and setTopics copy the caller's list into it and do
	 * not keep the caller's list.
	 */
	List<TopicLite1> topics = new ArrayList<>();

	/**
	 * Empties the rows but leaves dateTypes unchanged; getCount drops to 0, so no row reads the
	 * array until setTopics resizes it.
	 */
	public void clear() {
		topics.clear();
		notifyDataSetChanged();
	}

	private Context context;

	private boolean showStats = true;

	/**
	 * Date code per position: 0 not yet computed, 1 (typeFirst) today, 2 (typeSecond) when
	 * SimpleDate.isWithinDayOf holds, otherwise day + month * 100, so day 7 of month 3 gives 307.
	 * bindTimeHeader and getPreviousDateType fill it as rows are bound.
	 */
	private int[] dateTypes;

	final int typeFirst = 1;
	final int typeSecond = 2;
	final int typeThird = 3;

	public MyTopicAdapter(Context context, List<TopicLite1> topics) {
		this.context = context;

		if (topics != null) {
			this.topics.clear();
			this.topics.addAll(topics);

			resetDateTypes(topics.size());
		}
	}

	/**
	 * Shortens a count with truncating integer division: 999 stays "999", 1500 becomes 1500 / 1000
	 * = "1k", and 25000 becomes 25000 / 10000 = "2w". A strId of 0 shows the bare text. Any other
	 * strId puts the text into that string resource's format argument, read through the App
	 * instance rather than a passed context.
	 */
	public static void setCountText(TextView countTView, int strId, int value) {
		String vString;
		if (value < 1000) {
			vString = value + "";
		} else if (value < 10000) {
			vString = value / 1000 + "k";
		} else {
			vString = value / 10000 + "w";
		}

		if (strId == 0) {
			countTView.setText(vString);
		} else {
			countTView.setText(App.getInstance().getResources()
					.getString(strId, vString));
		}
	}

	private void hideIcon(MyTopicViewHolder holder, TopicLite1 topic) {
		holder.iconView.setVisibility(View.GONE);
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	/**
	 * Must be set through setItemClickListener before a row's content is tapped, because the click
	 * handler calls it without a null check.
	 */
	AdapterView.OnItemClickListener onItemClickListener;

	int mode;

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyTopicViewHolder holder;

		// A view is reused only when it carries a holder tag; otherwise the row layout is inflated
		// without a parent, and its child views are looked up once and cached in a new holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (MyTopicViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_topic_list, null);

			holder = new MyTopicViewHolder(this);

			holder.rootView = convertView.findViewById(R.id.root);
			holder.contentRoot = convertView.findViewById(R.id.content_root);
			holder.picRoot = convertView.findViewById(R.id.pic_root);
			holder.picView = (ImageView) convertView.findViewById(R.id.pic);
			holder.picMask = convertView.findViewById(R.id.pic_mask);
			holder.iconView = (ImageView) convertView.findViewById(R.id.ac);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.contentView = convertView.findViewById(R.id.content);
			holder.timeBigView = (TextView) convertView
					.findViewById(R.id.time_big);
			holder.descRoot = convertView.findViewById(R.id.desc_root);
			holder.anonymousIcon = (ImageView) convertView
					.findViewById(R.id.anonymous);

			holder.markView = (TextView) convertView.findViewById(R.id.mark);
			holder.replyView = (TextView) convertView.findViewById(R.id.reply);

			convertView.setTag(holder);
		}

		final TopicLite1 topic = topics.get(position);

		holder.titleView.setText(topic.getTitle());

		// The icon is hidden on every bind, whatever the topic.
		hideIcon(holder, topic);

		// When stats are shown, visibility is restored because a recycled row may have them
		// hidden.
		if (showStats) {
			holder.markView.setVisibility(View.VISIBLE);
			holder.replyView.setVisibility(View.VISIBLE);
			setCountText(holder.markView, R.string.like_count,
					topic.getLikeCount());
			setCountText(holder.replyView, R.string.reply_count,
					topic.getReplyCount());
		} else {
			holder.markView.setVisibility(View.GONE);
			holder.replyView.setVisibility(View.GONE);
		}

		// A non-empty cover URL switches the row to the picture layout. Both branches set
		// background, heights and padding, so a recycled row keeps nothing from its previous
		// topic.
		boolean hasImage = !TextUtils.isEmpty(topic.getCover());

		if (hasImage) {

			holder.picRoot.setVisibility(View.VISIBLE);

			// 有图片
			holder.contentRoot.setBackgroundResource(R.drawable.list_bg);
			holder.contentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.descRoot.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			// The cover is requested as a square thumbnail at BuildFlags' mini picture size.
			String url = StringHelper.appendSquareThumbnail(topic.getCover(),
					BuildFlags.getMiniPicSize());
			ImageDisplayer.displayImage(holder.picView, url);

			int padding = context.getResources().getDimensionPixelSize(
					R.dimen.my_topic_tip_title_margin_top);
			holder.contentView.setPadding(holder.contentView.getPaddingLeft(),
					padding, 0, 0);

		} else {

			holder.contentRoot
					.setBackgroundResource(R.drawable.my_subject_text_only_bg);

			holder.picRoot.setVisibility(View.GONE);

			holder.contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.descRoot.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

			// 没有图片
			int padding = context.getResources().getDimensionPixelSize(
					R.dimen.my_topic_list_title_margin_top);
			int paddingRight = context.getResources().getDimensionPixelSize(
					R.dimen.my_topic_list_content_margin_right);

			// Text-only rows use the title margin minus one pixel as top padding, the content
			// margin on the right, and half the title margin below; a 20 px margin gives 19 px on
			// top and 10 px below.
			holder.contentView.setPadding(holder.contentView.getPaddingLeft(),
					padding - 1,
					paddingRight, padding / 2);
		}

		// Any nonzero anonymous value shows the marker.
		if (topic.getAnonymous() != 0) {
			holder.anonymousIcon.setVisibility(View.VISIBLE);
		} else {
			holder.anonymousIcon.setVisibility(View.GONE);
		}

		// A new listener is made on each bind to capture this position; it passes null for parent
		// and view and 0 for id, so the receiver can rely only on the position.
		holder.contentRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(null, null, position, 0);
			}
		});

		bindTimeHeader(holder, topic.getPostTime(), position);

		// Requests a layout pass so the layout-param heights and paddings changed above take
		// effect on a reused row.
		holder.rootView.requestLayout();

		return convertView;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * Null is ignored and keeps the current rows; otherwise the rows are replaced, every date code
	 * is reset to uncomputed, and the list is notified.
	 */
	public void setTopics(List<TopicLite1> topics) {
		if (topics != null) {
			this.topics.clear();
			this.topics.addAll(topics);

			resetDateTypes(topics.size());

			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the date code of the row above, or 0 for the first row. A cached nonzero code is
	 * reused; otherwise the code is computed from that topic's post time by the same rules as
	 * bindTimeHeader and cached. This keeps the comparison correct when a row is bound before the
	 * row above it.
	 */
	private int getPreviousDateType(int position) {
		int dateType = 0;
		if (position == 0) {
			dateType = 0;
		} else if (dateTypes[position - 1] != 0) {
			dateType = dateTypes[position - 1];
		} else {
			TopicLite1 previousTopic = topics.get(position - 1);
			SimpleDate itemDate = new SimpleDate(previousTopic.getPostTime());
			SimpleDate today = new SimpleDate(System.currentTimeMillis());

			if (itemDate.year == today.year && itemDate.month == today.month
					&& itemDate.day == today.day) {
				dateType = typeFirst;
				dateTypes[position - 1] = dateType;
			} else if (today.isWithinDayOf(itemDate)) {
				dateType = typeSecond;
				dateTypes[position - 1] = dateType;
			} else {
				dateType = itemDate.day + itemDate.month * 100;
				dateTypes[position - 1] = dateType;
			}
		}
		return dateType;
	}

	/**
	 * Sets this row's header text and stores its date code before any comparison with the row
	 * above; the visibility check and the padding check both read dateTypes[position], so the
	 * value must already be stored.
	 */
	public void bindTimeHeader(MyTopicViewHolder holder, long postTime,
			int position) {

		SimpleDate itemDate = new SimpleDate(postTime);
		SimpleDate today = new SimpleDate(System.currentTimeMillis());

		Resources res = context.getResources();

		holder.timeBigView.getPaint().setFakeBoldText(true);

		if (itemDate.year == today.year && itemDate.month == today.month
				&& itemDate.day == today.day) {
			dateTypes[position] = typeFirst;
			holder.timeBigView.setText(R.string.today);
		} else if (today.isWithinDayOf(itemDate)) {
			dateTypes[position] = typeSecond;
			holder.timeBigView.setText(R.string.yesterday);
		} else {
			dateTypes[position] = itemDate.day + (itemDate.month * 100);

			SpannableStringBuilder ssb = new SpannableStringBuilder();

			int sizeDay = res.getDimensionPixelSize(R.dimen.text_size_my_topic2);
			int sizeMonth = res.getDimensionPixelSize(R.dimen.text_size_medium);
			@SuppressWarnings("unused")
			int cMonth = res.getColor(R.color.text_black_gray);
			@SuppressWarnings("unused")
			int cDay = res.getColor(R.color.text_gray);

			@SuppressWarnings("unused")
			String dayText = "" + itemDate.day;

			// The first two characters of the format_day_month result take the larger day size and
			// the rest take the month size, so the split suits a result that begins with two day
			// characters.
			ssb.append(res.getString(R.string.format_day_month, itemDate.day,
					itemDate.month));

			ssb.setSpan(new AbsoluteSizeSpan(sizeDay), 0, 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan(sizeMonth), 2, ssb.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			holder.timeBigView.setText(ssb);
		}

		Logger.debug("MyTopicsListAdapter", "timeType[" + position + "]"
				+ itemDate.day + "-" + itemDate.month + "," + dateTypes[position]
				+ "," + itemDate.millis + "->" + today.millis);

		// Consecutive rows with equal codes show only the first row's header; for example, two
		// topics from yesterday both get code 2, so the second row hides its header. The first row
		// compares against 0, so its header shows whenever its own code is nonzero.
		if (getPreviousDateType(position) == dateTypes[position]) {
			holder.timeBigView.setVisibility(View.GONE);
		} else {
			holder.timeBigView.setVisibility(View.VISIBLE);
		}

		int paddingBottom = 0;

		// The last row gets an extra 40 px of bottom padding; every other row gets none.
		if (position == getCount() - 1) {
			paddingBottom = 40;
		}

		// A row after the first that starts a new date group gets the my_topic_list_margin_top2
		// top padding; the first row and rows that continue a group get my_topic_list_margin_top1.
		if (getPreviousDateType(position) != dateTypes[position]
				&& position != 0) {
			int padding = res
					.getDimensionPixelSize(R.dimen.my_topic_list_margin_top2);
			holder.rootView.setPadding(holder.rootView.getPaddingLeft(),
					padding, holder.rootView.getPaddingRight(), paddingBottom);
		} else {
			int padding = res
					.getDimensionPixelSize(R.dimen.my_topic_list_margin_top1);
			holder.rootView.setPadding(holder.rootView.getPaddingLeft(),
					padding, holder.rootView.getPaddingRight(), paddingBottom);
		}
	}

	/**
	 * Affects only rows bound after this call; it does not call notifyDataSetChanged.
	 */
	public void setShowStats(boolean showStats) {
		this.showStats = showStats;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Allocates a new all-zero array, marking every code as uncomputed; a count of 0 keeps the
	 * previous array.
	 */
	private void resetDateTypes(int count) {
		if (count > 0) {
			dateTypes = new int[count];

			for (int i = 0; i < count; i++) {
				dateTypes[i] = 0;
			}
		}
	}
}
