/*
 * Feeds a list view with topic rows, led by one banner row of adverts whenever the adverts list is
 * non-empty. Topics are copied in by the constructor and setTopics, and adverts are copied from
 * AppSession and re-sorted by loadAdverts, which runs at construction and on every
 * notifyDataSetChanged. getCount, getItemViewType, getItem and getTopicView all shift topic
 * positions by one while adverts exist. getView sends the banner row to getBannerView, and sends
 * topic rows to getTopicView, which reuses a TopicHolder and calls bindUser, bindVideo or
 * bindImages, bindReplies and bindVote in turn. Click handlers open topics, user pages, the reply
 * popup or the gallery, and most of them show the login dialog instead when no one is logged in.
 */
package net.bravilix.welook.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.Advert;
import net.bravilix.welook.protocol.json_obj.Reply;
import net.bravilix.welook.protocol.json_obj.Size;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.protocol.json_obj.TopicContentImage;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.activity.ViewUserInfoActivity;
import net.bravilix.welook.ui.dialogs.LoginDialog;
import net.bravilix.welook.ui.dialogs.PopupReply;
import net.bravilix.welook.ui.dialogs.VoteDialog;
import net.bravilix.welook.ui.dialogs.VoteResultCallback;
import net.bravilix.welook.ui.views.ClickPreventableTextView;
import net.bravilix.welook.ui.views.ImageGridView;
import net.bravilix.welook.ui.views.ItemActionListener;
import net.bravilix.welook.ui.views.MyWebView;
import net.bravilix.welook.ui.views.NoUnderlineClickableSpan;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.CallbackListener;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.StringHelper;
import net.bravilix.welook.util.ViewUtils;
import com.witness.utils.Logger;
import com.witness.utils.display.DensityUtils;
import ru.truba.touchgallery.GalleryUrlActivity;

public class TopicListAdapter extends SwipeDataAdapter implements View.OnClickListener {

	/**
	 * The adapter's own list. The constructor and setTopics replace its contents, so later changes
	 * to a caller's list do not show until setTopics is called again.
	 */
	List<TopicLite> topics = new ArrayList<TopicLite>();
	/**
	 * Filled only by loadAdverts. While it is non-empty, position 0 is the banner and topic k sits
	 * at position k + 1.
	 */
	List<Advert> adverts = new ArrayList<Advert>();
	/**
	 * Cast to Activity for the login dialog and to CallbackListener in bindVote, so those paths
	 * throw ClassCastException unless the context is both.
	 */
	Context context;

	/**
	 * When false, loadAdverts never fills adverts, so the list has no banner row.
	 */
	boolean showAdverts;

	/**
	 * showAdverts is assigned before loadAdverts runs because that call reads it. A null topics
	 * list leaves the adapter empty.
	 */
	public TopicListAdapter(Context context, List<TopicLite> topics, boolean showAdverts) {
		super();
		this.context = context;
		this.showAdverts = showAdverts;

		if (topics != null) {
			this.topics.clear();
			this.topics.addAll(topics);
		}

		loadAdverts();
	}

	/**
	 * Renders a reply as "nickname : content", with only the nickname drawn in blue and made
	 * clickable.
	 */
	private void bindReply(TextView replyView, Reply reply) {
		// bindReplies hides unused reply slots, and a recycled row keeps that state, so each bound
		// slot is shown again here.
		replyView.setVisibility(View.VISIBLE);

		int color = context.getResources().getColor(R.color.text_blue);
		SpannableStringBuilder sp = new SpannableStringBuilder();
		sp.append(reply.getNickname());
		sp.setSpan(new NoUnderlineClickableSpan() {

			@Override
			public void onClick(View v) {
				// The span acts only on a ClickPreventableTextView whose span clicks are not being
				// ignored, and it calls preventNextClick before reacting.
				if (v instanceof ClickPreventableTextView) {
					if (!((ClickPreventableTextView) v).isSpanClickIgnored()) {
						((ClickPreventableTextView) v).preventNextClick();
						Toast.makeText(context, "Click!!!", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}, 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(color), 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// Both spans were set with SPAN_INCLUSIVE_EXCLUSIVE over the nickname alone, so text
		// appended at their end stays outside them.
		sp.append(" : ");
		sp.append(reply.getContent());
		replyView.setText(sp);

		// A ClickableSpan receives taps only when the TextView has LinkMovementMethod.
		replyView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * A topic with a stored follow state shows a fixed up or down icon and ignores taps. Otherwise
	 * a tap checks login and self-voting, then opens VoteDialog, and the result updates the count,
	 * the follow state and the data cache before the list rebinds.
	 */
	private void bindVote(TopicHolder holder, final TopicLite topic) {
		// Concatenating with "" passes a String; setText(int) would treat the count as a string
		// resource id.
		holder.likeCountView.setText("" + topic.getLikeCount());

		if (AppSession.instance().isFollowed(topic.getTid())) {
			if (AppSession.instance().getFollowStates().get(topic.getTid())) {
				holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vote_up, 0, 0, 0);
			} else {
				holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vote_down, 0, 0, 0);
			}
			// The listener below does nothing, so its click sound is turned off. It also replaces
			// any voting listener left on a recycled row.
			holder.likeCountView.setSoundEffectsEnabled(false);
			// already voted: clicks are swallowed
			holder.likeCountView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else {
			holder.likeCountView.setSoundEffectsEnabled(true);
			holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vote, 0, 0, 0);
			holder.likeCountView.setEnabled(true);

			holder.likeCountView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!AppSession.instance().isLoggedIn()) {
						LoginDialog.showLoginDialog((Activity) context, null);
						return;
					}

					// Users cannot vote on their own topic; the error is passed to the context as
					// a CallbackListener.
					if (topic.getUserid() == AppSession.instance().getUid()) {
						((CallbackListener) context).onErrorCode(R.string.cannot_like_self);
						return;
					}

					new VoteDialog(context, new VoteResultCallback() {

						@Override
						public void onVoted(boolean isLike) {
							// With a count of 5, a like makes it 6 and a dislike makes it 4.
							if (isLike) {
								topic.setLikeCount(topic.getLikeCount() + 1);
							} else {
								topic.setLikeCount(topic.getLikeCount() - 1);
							}

							AppSession.instance().setFollowState(topic.getTid(), isLike);
							AppSession.instance().getDataCache().updateLikeCount(topic.getTid(), topic.getLikeCount());

							// The rebind sends this row through the stored-state branch, which
							// shows the new icon and ignores further taps.
							notifyDataSetChanged();
						}
					}, topic.getTid()).show();
				}
			});
		}

	}

	/**
	 * Shows the image grid in place of the video and clears any images a recycled row still holds,
	 * then fills the grid with every image path. Only the first image's size is passed, and only
	 * when its height is positive.
	 */
	private void bindImages(final TopicHolder holder, final TopicLite topic, int position) {
		holder.webWrapper.setVisibility(View.GONE);
		holder.imageGrid.setVisibility(View.VISIBLE);
		holder.webView.clearVideo();

		holder.imageGrid.getImgs().clear();
		holder.imageGrid.clear();

		final int imgCount = topic.getImgs() == null ? 0 : topic.getImgs().size();
		if (topic.getImgs() != null && imgCount > 0) {

			if (topic.getImgs().get(0).getH() > 0) {
				int width = topic.getImgs().get(0).getW();
				int height = topic.getImgs().get(0).getH();
				holder.imageGrid.addSize(new Size(width, height));
			}
			for (int i = 0; i < imgCount; i++) {
				holder.imageGrid.addImg(topic.getImgs().get(i).getPath());
			}

			// Caps cell width at the screen width minus 75dp. For example, if 75dp is 225px on a
			// 1080px-wide screen, the cap is 855px.
			int maxItemWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(context, 75f);
			holder.imageGrid.setMax_item_width(maxItemWidth);

			// Both post modes show in compare mode with at most two cells and differ only in the
			// badge icon. For example, imgNum 5 gives 2 cells and imgNum 1 gives 1 cell.
			if (topic.getPost_mode() == Topic.PostMode.TYPE_PHOTO_P.value) {
				holder.imageGrid.setIcon(R.drawable.type_ps);
				holder.imageGrid.setCompareMode(true);
				holder.imageGrid.setCount(Math.min(2, topic.getImgNum()));

			} else {
				holder.imageGrid.setIcon(R.drawable.type_po);
				holder.imageGrid.setCompareMode(true);
				holder.imageGrid.setCount(Math.min(2, topic.getImgNum()));
			}

			// Called for each rendered cell. A single cell loads a thumbnail sized to its layout
			// params, while two cells load square thumbnails of BuildFlags.getMiniPicSize().
			// Either way, the size is recorded on the grid for the gallery launch.
			holder.imageGrid.render(new ItemActionListener() {

				@Override
				public void onItemAction(final int index, String url, View view) {

					ImageView img = (ImageView) view;
					Logger.debug("TopicsListAdapter", "render:" + index + "=" + url);

					if (holder.imageGrid.getCount() == 1) {
						holder.imageGrid.setRenderedSize(img.getLayoutParams().width, img.getLayoutParams().height);
						ImageDisplayer.displayImage(img, StringHelper.appendThumbnail(url, img.getLayoutParams().width, img.getLayoutParams().height));
					} else {
						String mini_url = StringHelper.appendSquareThumbnail(url, BuildFlags.getMiniPicSize());
						holder.imageGrid.setRenderedSize(BuildFlags.getMiniPicSize(), BuildFlags.getMiniPicSize());
						ImageDisplayer.displayImage(img, mini_url);
					}

					// overlay the total image count on the last shown thumbnail
					if (imgCount - 1 == index && topic.getImgNum() > 2) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
						ViewGroup parent = (ViewGroup) view.getParent();
						parent.removeView(view);

						final View imgNum = View.inflate(context, R.layout.adapter_topic_list_number, null);
						RelativeLayout rl = new RelativeLayout(context);

						parent.addView(rl, lp);
						rl.addView(view, new RelativeLayout.LayoutParams(lp.width, lp.height));
						rl.addView(imgNum);

						// The badge was inflated without a parent, so addView gave it default
						// RelativeLayout params, which are changed here to wrap content and pin it
						// to the top right.
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imgNum.getLayoutParams();
						rlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						rlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

						TextView tv = (TextView) imgNum.findViewById(R.id.tvCount);
						tv.setText("" + topic.getImgNum());

						rl.requestLayout();
					}

					// Opens GalleryUrlActivity at the tapped index, with the full image URLs and
					// matching thumbnail URLs sized to the grid's recorded rendered size.
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Logger.debug("TopicsListAdapter", "click:[" + index + "]" + index);

							Intent mIntent = new Intent(context, GalleryUrlActivity.class);
							Bundle mBundle = new Bundle();

							List<String> mediumUrls = topic.getImgUrls();
							ArrayList<String> miniUrls = new ArrayList<String>();

							for (String url : mediumUrls) {
								miniUrls.add(StringHelper.appendThumbnail(url, holder.imageGrid.getRenderedSize().getW(), holder.imageGrid.getRenderedSize().getH()));
							}

							mBundle.putStringArrayList("miniUrls", miniUrls);
							mBundle.putStringArrayList("urls", (ArrayList<String>) topic.getImgUrls());

							mBundle.putInt("index", index);
							mIntent.putExtras(mBundle);
							context.startActivity(mIntent);
						}
					});

				}
			});

		}
	}

	/**
	 * One listener serves the reply button, each reply line and the replies block. It asks for
	 * login first, then opens PopupReply for the topic.
	 */
	private void bindReplies(TopicHolder holder, final TopicLite topic) {
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppSession.instance().isLoggedIn()) {
					LoginDialog.showLoginDialog((Activity) context, null);
					return;
				}

				PopupReply.start(context, topic.getTid(), 0L, 0L);
			}
		};

		holder.replyButton.setOnClickListener(listener);
		if (topic.getReplies() != null && topic.getReplies().size() > 0) {
			holder.repliesWrapper.setVisibility(View.VISIBLE);
			TextView[] replyViews = new TextView[] { holder.reply1View, holder.reply2View, holder.reply3View };
			int i = 0;
			// Binds up to three replies, and the second loop hides the slots left over. For
			// example, 2 replies fill reply1 and reply2 and hide reply3.
			for (; i < 3; i++) {
				if (i >= topic.getReplies().size()) {
					break;
				}
				bindReply(replyViews[i], topic.getReplies().get(i));
				replyViews[i].setOnClickListener(listener);
			}
			for (; i < 3; i++) {
				replyViews[i].setVisibility(View.GONE);
			}

			// For example, a replyCount of 5 shows the "view more" line with 5 and drops the
			// block's bottom padding. Counts of 3 or less hide that line and pad the bottom by
			// reply2's top margin, matching the gap between lines.
			if (topic.getReplyCount() > 3) {
				holder.viewMoreRepliesView.setVisibility(View.VISIBLE);
				String str = context.getResources().getString(R.string.view_more_comments, topic.getReplyCount());
				holder.viewMoreRepliesView.setText(str);
				holder.repliesView.setPadding(holder.repliesView.getPaddingLeft(), holder.repliesView.getPaddingTop(), holder.repliesView.getPaddingRight(), 0);
			} else {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) replyViews[1].getLayoutParams();
				holder.repliesView.setPadding(holder.repliesView.getPaddingLeft(), holder.repliesView.getPaddingTop(), holder.repliesView.getPaddingRight(), lp.topMargin);
				holder.viewMoreRepliesView.setVisibility(View.GONE);
			}

			holder.viewMoreRepliesView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openTopic(topic, true);
				}
			});

			holder.repliesView.setOnClickListener(listener);
		} else {
			holder.repliesWrapper.setVisibility(View.GONE);
		}

	}

	/**
	 * Users with an id above 0 get their avatar and nickname. Other ids get anonymous text and
	 * avatar, and their click sound is off because the click handlers below do nothing for them.
	 */
	private void bindUser(TopicHolder holder, final TopicLite topic) {
		if (topic.getUserid() > 0) {
			holder.avatarView.setSoundEffectsEnabled(true);
			ImageDisplayer.displayAvatar(holder.avatarView, topic.getAvatar());
			holder.nameView.setText(topic.getNickname());
		} else {
			holder.avatarView.setSoundEffectsEnabled(false);
			ViewUtils.setAnonymousText(holder.nameView);
			holder.avatarView.setImageResource(R.drawable.anonymous_avatar);
		}
		// Names of users holding permission 4 are drawn in the admin color; all other names are
		// drawn in blue.
		if (!AppSession.instance().hasPermission((int) topic.getUserid(), 4)) {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.text_blue));
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_admin_name));
		}

		holder.avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topic.getUserid() > 0) {
					openUserInfo(topic.getUserid());
				}
			}
		});

		holder.nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topic.getUserid() > 0) {
					openUserInfo(topic.getUserid());
				}
			}
		});
	}

	/**
	 * Shows the web view in place of the image grid and makes a tap on it open the topic.
	 */
	private void bindVideo(TopicHolder holder, final TopicLite topic) {
		holder.webWrapper.setVisibility(View.VISIBLE);
		holder.imageGrid.setVisibility(View.GONE);
		holder.webView.setCanClick(false);

		holder.webView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openTopic(topic, false);
			}
		});

		// Reference comparison: rebinding the same TopicLite object, as happens after
		// notifyDataSetChanged, does not reload the video, but a different object with equal
		// content does.
		boolean needAttach = holder.webView.getBindedData() != topic;

		if (needAttach) {
			holder.webView.setBindData(topic);
			holder.webView.loadVideo(topic.getVideoUrl());
		}
	}

	/**
	 * Does nothing when adverts are off or the session has none, so a list filled earlier is kept.
	 * Sorting puts the highest hid first, so hids 3, 9, 5 become 9, 5, 3.
	 */
	private void loadAdverts() {
		if (showAdverts && AppSession.instance().adverts.getItems().size() > 0) {
			adverts.clear();
			adverts.addAll(AppSession.instance().adverts.getItems());
			Collections.sort(adverts, new Comparator<Advert>() {

				@Override
				public int compare(Advert lhs, Advert rhs) {
					return rhs.getHid() - lhs.getHid();
				}

			});
		}
	}

	@Override
	public int getCount() {
		int count = topics.size();
		return adverts.size() > 0 ? count + 1 : count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position) == 1 ? getBannerView(position, convertView, parent) : getTopicView(position, convertView, parent);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Shows the login dialog instead of opening the topic when no one is logged in. viewreply
	 * tells ViewTopicActivity whether the replies were asked for.
	 */
	void openTopic(TopicLite topic, boolean viewReply) {
		Intent intent = new Intent(context, ViewTopicActivity.class);
		if (!AppSession.instance().isLoggedIn()) {
			LoginDialog.showLoginDialog((Activity) context, null);
			return;
		}
		intent.putExtra("viewreply", viewReply);
		intent.putExtra("tid", topic.getTid());
		context.startActivity(intent);
	}

	void openUserInfo(long uid) {
		if (AppSession.instance().isLoggedIn()) {
			Intent intent = new Intent(context, ViewUserInfoActivity.class);
			intent.putExtra("uid", uid);
			context.startActivity(intent);
		} else {
			LoginDialog.showLoginDialog((Activity) context, null);
		}
	}

	/**
	 * A null list is ignored and the current topics stay. Otherwise the list is replaced and the
	 * rows rebind.
	 */
	public void setTopics(List<TopicLite> topics) {
		if (topics != null) {
			this.topics.clear();
			this.topics.addAll(topics);
			notifyDataSetChanged();
		}

	}

	/**
	 * A row is reused only if its tag is a TopicHolder, because banner rows carry BannerHolder
	 * tags. With a banner, position 3 binds topics[2].
	 */
	public View getTopicView(int position, View convertView, ViewGroup parent) {
		TopicHolder holder;
		if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof TopicHolder) {
			holder = (TopicHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_topic_list, null);
			holder = new TopicHolder(this);
			holder.root = convertView;
			holder.nameView = (TextView) convertView.findViewById(R.id.name_T);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.addressView = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
			holder.likeCountView = (TextView) convertView.findViewById(R.id.count);
			holder.imageGrid = (ImageGridView) convertView.findViewById(R.id.grid);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.head_image);

			holder.webWrapper = convertView.findViewById(R.id.webViewWrapper);
			holder.webView = (MyWebView) convertView.findViewById(R.id.webView);

			holder.replyButton = convertView.findViewById(R.id.btnReply);
			holder.repliesWrapper = convertView.findViewById(R.id.replys_p);
			holder.repliesView = convertView.findViewById(R.id.replys);
			holder.reply1View = (TextView) convertView.findViewById(R.id.reply1);
			holder.reply2View = (TextView) convertView.findViewById(R.id.reply2);
			holder.reply3View = (TextView) convertView.findViewById(R.id.reply3);
			holder.viewMoreRepliesView = (TextView) convertView.findViewById(R.id.viewMoreReplies);

			convertView.setTag(holder);
		}

		// with a banner in front, list positions are shifted by one
		final TopicLite topic = adverts.size() == 0 ? topics.get(position) : topics.get(position - 1);

		holder.titleView.setText(topic.getTitle());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openTopic(topic, false);
			}
		});

		bindUser(holder, topic);

		if (topic.isVideo()) {
			bindVideo(holder, topic);
		} else {
			bindImages(holder, topic, position);
		}

		bindReplies(holder, topic);

		bindVote(holder, topic);

		holder.titleView.setText(topic.getTitle());
		holder.addressView.setText(topic.getCity());
		String time = StringHelper.formatTime(topic.getPostTime(), false, R.string.format_md);
		holder.timeView.setText(time);

		return convertView;
	}

	/**
	 * Stays 0 until getBannerView's delayed read measures a laid-out banner, so getBannerHeight
	 * returns 0 before then.
	 */
	int bannerHeight = 0;

	public boolean hasAdverts() {
		return adverts != null && adverts.size() > 0;
	}

	public int getBannerHeight() {
		return bannerHeight;
	}

	/**
	 * A reused banner row gets the current adverts through setAdverts, and a new one gets a
	 * BannerController built around them.
	 */
	public View getBannerView(int position, View convertView, ViewGroup parent) {

		BannerHolder holder;
		if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BannerHolder) {
			holder = (BannerHolder) convertView.getTag();
			holder.banner.setAdverts(adverts);
		} else {
			holder = new BannerHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_topic_list_banner, null);
			holder.view = convertView;
			holder.banner = new BannerController(convertView, context, adverts);
			convertView.setTag(holder);
		}
		// The read runs 100 ms later so layout has time to give the view its height. It is posted
		// again on each call while the height is still 0.
		if (bannerHeight == 0) {
			final BannerHolder h = holder;
			// measure the banner once it has been laid out
			convertView.postDelayed(new Runnable() {

				@Override
				public void run() {
					bannerHeight = h.view.getHeight();
				}
			}, 100);
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is the banner and type 2 is a topic.
		return position == 0 && adverts.size() > 0 ? 1 : 2;
	}

	@Override
	public Object getItem(int position) {
		// Null for the banner row and for positions past the topic list.
		int index = adverts.size() > 0 ? position - 1 : position;
		// For example, with a banner, position 0 gives index -1 and position 4 gives topics[3].
		return index >= 0 && index < topics.size() ? topics.get(index) : null;
	}

	@Override
	public void notifyDataSetChanged() {
		// Adverts are reloaded before the list refreshes, so the banner row, counts and position
		// shifts match the current adverts when the rows are rebound.
		loadAdverts();
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

	}

}
