/*
 * Renders one Topic as list rows: one row per content entry, plus a trailing recommendation row
 * when the topic has one. getView asks getItemViewType for the row kind, then the matching builder
 * reuses a view whose tag holds the right holder class, or inflates a new one, and binds the topic
 * data into it. Content rows run bindUser, bindTime, bindTitle and bindVote, then bindImageGrid
 * for photos or bindVideo otherwise. Vote state is shared through AppSession follow states keyed
 * by topic id: bindVote reads it, and the vote dialog callback writes it before rebinding. Row 0
 * also gets the topic title, the post-mode icon and the share bar.
 */
package net.bravilix.welook.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.witness.utils.Logger;
import com.witness.utils.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.PublishTopicListener;
import net.bravilix.welook.data.message.PublishTopicManager;
import net.bravilix.welook.map.MapOverlay;
import net.bravilix.welook.protocol.bean.PublishTopicRequest;
import net.bravilix.welook.protocol.json_obj.Size;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.protocol.json_obj.TopicContent;
import net.bravilix.welook.protocol.json_obj.TopicContentImage;
import net.bravilix.welook.protocol.json_obj.User;
import net.bravilix.welook.ui.activity.MapActivity;
import net.bravilix.welook.ui.activity.ViewUserInfoActivity;
import net.bravilix.welook.ui.dialogs.VoteDialog;
import net.bravilix.welook.ui.dialogs.VoteResultCallback;
import net.bravilix.welook.ui.views.ImageGridView;
import net.bravilix.welook.ui.views.ItemActionListener;
import net.bravilix.welook.ui.views.MyWebView;
import net.bravilix.welook.util.CallbackListener;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.ShareHelper;
import net.bravilix.welook.util.SimpleDate;
import net.bravilix.welook.util.StringHelper;
import net.bravilix.welook.util.ViewUtils;

import ru.truba.touchgallery.GalleryUrlActivity;

public class TopicAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Also cast to CallbackListener in bindVote and to Activity in onClick, so those paths need a
     * context that is both.
     */
    Context context;
    Topic topic;
    LikeListener listener;

    /**
     * Share targets are loaded in the constructor; onClick looks one up by the tapped button's
     * tag.
     */
    ShareHelper welookUtil = new ShareHelper();
    /**
     * When non-null and not recycled, getFirstItemView shows this bitmap directly instead of
     * loading the cover URL.
     */
    Bitmap cachedCover;

    int coverHeight = 0;

    /**
     * Shared by every cover load: the same placeholder shows while loading and on failure, and the
     * view is reset first so a recycled row never briefly shows the previous cover. RGB_565 uses 2
     * bytes per pixel instead of 4 for ARGB_8888. The pre-processor returns the bitmap unchanged.
     */
    DisplayImageOptions coverOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.cover_loading).showImageOnLoading(R.drawable.cover_loading)
            .resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).preProcessor(new com.nostra13.universalimageloader.core.process.BitmapProcessor() {

                @Override
                public Bitmap process(Bitmap bitmap) {
                    return bitmap;
                }
            }).build();

    /**
     * Share targets are loaded here so they exist before any share button can be tapped.
     */
    public TopicAdapter(Context context, Topic topic, LikeListener listener) {
        this.context = context;
        this.listener = listener;

        welookUtil.loadTargets(this.context);
        this.topic = topic;
    }

    /**
     * notifyDataSetChanged makes the list query getCount and rebind every visible row against the
     * new topic.
     */
    public void setTopic(Topic topic) {
        this.topic = topic;

        notifyDataSetChanged();
    }

    public void setLikeListener(LikeListener listener) {
        this.listener = listener;
    }

    /**
     * Looks only at the first content entry and expects the content list to be non-null and
     * non-empty.
     */
    private boolean hasMultipleImages() {
        return topic.getContents().get(0).getImages() != null
                && topic.getContents().get(0).getImages().size() > 1;
    }

    /**
     * Any type other than 1, 2 or 3 returns convertView unchanged.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 1) {
            convertView = getFirstItemView(position, convertView, parent);

        } else if (type == 2) {
            convertView = getMiddleItemView(position, convertView, parent);

        } else if (type == 3) {
            convertView = getRecItemView(position, convertView, parent);
        }

        return convertView;
    }

    /**
     * Example: three contents plus a recommendation give getCount 4, so position 3 is type 3 and
     * positions 0 to 2 are type 2. Recycled views may come from another row kind, so each builder
     * checks the tag's holder class before reusing a view.
     */
    @Override
    public int getItemViewType(int position) {
        // the recommendation item is the last one
        if (topic.haveRec() && position == getCount() - 1) {
            return 3;
        }

        return 2;
    }

    public boolean canHideTitle() { return false; }

    public void release() {

    }

    /**
     * A null topic gives 0 rows. Null contents with a recommendation give 1 row, which
     * getItemViewType then reports as the recommendation.
     */
    @Override
    public int getCount() {
        int count = 0;

        if (topic != null) {
            if (topic.getContents() != null) {
                count = topic.getContents().size();
            }

            if (topic.haveRec()) {
                count += 1;
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The decrement shifts position down by one, but nothing in this method reads it afterward.
     */
    public View getFirstItemView(int position, View convertView, ViewGroup parent) {
        position--;
        FirstHolder holder = null;

        // Inflates a fresh view unless the recycled one already carries a FirstHolder, because a
        // view from another row kind would have different children.
        if (convertView == null || convertView.getTag() == null
                || !(convertView.getTag() instanceof FirstHolder)) {
            holder = new FirstHolder();
            convertView = View.inflate(context, R.layout.adapter_topic_first, null);
            holder.root = convertView;
            holder.titleImage = (ImageView) convertView.findViewById(R.id.title_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);

        } else {
            holder = (FirstHolder) convertView.getTag();
        }

        holder.titleText.setText(topic.getTitle());
        holder.titleText.getPaint().setFakeBoldText(true);

        // A cover is shown only when the first content has more than one image and the topic has a
        // cover URL; otherwise the image is collapsed.
        if (hasMultipleImages() && !TextUtils.isEmpty(topic.getCover())) {
            // A 0 spec is MeasureSpec.UNSPECIFIED, so the view measures at its natural size.
            holder.titleImage.measure(0, 0);
            coverHeight = context.getResources().getDimensionPixelSize(R.dimen.topic_top_cover_height);

            if (cachedCover == null || cachedCover.isRecycled()) {
                ImageLoader.getInstance().displayImage(topic.getCover(), holder.titleImage, coverOptions);

            } else {
                holder.titleImage.setImageBitmap(cachedCover);
            }

        } else {
            holder.titleImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Syncs the server's liked/disliked flags into AppSession, then draws the count and icon from
     * the session state. Example: liked=1 stores true for the tid, so the row shows vote_up and
     * the count is disabled. When both flags are 0, the session keeps whatever an earlier local
     * vote stored.
     */
    public void bindVote(final MiddleHolder holder, final Topic topic) {
        holder.countText.setText("" + topic.getLikeCount());

        if (topic.getLiked() != 0 || topic.getDisliked() != 0) {
            AppSession.instance().setFollowState(topic.getTid(),
                    topic.getLiked() != 0 ? true : false);
        }

        if (AppSession.instance().isFollowed(topic.getTid())) {
            holder.countText.setEnabled(false);

            // The stored Boolean picks the up or down icon: true after a like, false after a
            // dislike.
            if (AppSession.instance().getFollowStates().get(topic.getTid())) {
                holder.countText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vote_up, 0, 0, 0);
            } else {
                holder.countText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vote_down, 0, 0, 0);
            }

        } else {
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vote, 0, 0, 0);
            holder.countText.setEnabled(true);

            // Each bind installs a fresh listener that replaces the one left by the row's previous
            // data.
            holder.countText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Voting on your own topic is refused, and the error is reported through the
                    // host's CallbackListener.
                    if (topic.getUsrID() == AppSession.instance().getUid()) {
                        ((CallbackListener)context).onErrorCode(R.string.cannot_like_self);

                    } else {
                        new VoteDialog(context, new VoteResultCallback() {
                            @Override
                            public void onVoted(boolean liked) {
                                // The session is updated before the listener fires, so listeners
                                // that read follow states see the new vote.
                                AppSession.instance().setFollowState(topic.getTid(), liked);
                                if (listener != null) {
                                    listener.onLikeUpdated();
                                }

                                if (liked) {
                                    // Adjusts the local count by one in the chosen direction and
                                    // writes it to the data cache, so other screens showing this
                                    // tid get the same number.
                                    topic.setLikeCount(topic.getLikeCount() + 1);
                                } else {
                                    topic.setLikeCount(topic.getLikeCount() - 1);
                                }

                                AppSession.instance().getDataCache().updateLikeCount(topic.getTid(), topic.getLikeCount());

                                // Rebinding the same holder redraws the count and icon from the
                                // session state just stored.
                                bindVote(holder, topic);
                            }
                        }, topic.getTid()).show();
                    }
                }
            });
        }
    }

    /**
     * Content rows index topic.getContents() directly by position, with no offset, unlike the
     * title and recommendation builders.
     */
    public View getMiddleItemView(int position, View convertView, ViewGroup parent) {
        MiddleHolder holder = null;

        if (convertView == null || convertView.getTag() == null
                || !(convertView.getTag() instanceof MiddleHolder)) {
            holder = new MiddleHolder();
            convertView = View.inflate(context, R.layout.adapter_topic_middle, null);
            holder.root = convertView;
            holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
            holder.nameContainer = convertView.findViewById(R.id.name);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_T);
            holder.divider = convertView.findViewById(R.id.divider1);
            holder.countText = (TextView) convertView.findViewById(R.id.count);
            holder.addressIcon = (ImageView) convertView.findViewById(R.id.address_icon);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.imageGrid = (ImageGridView) convertView.findViewById(R.id.grid);
            holder.webWrapper = convertView.findViewById(R.id.webViewWrapper);
            holder.webView = (MyWebView) convertView.findViewById(R.id.webView);

            convertView.setTag(holder);

        } else {
            holder = (MiddleHolder) convertView.getTag();
        }

        // User, time, title and vote are bound first; the media branch then shows either the image
        // grid or the web view and hides the other.
        final TopicContent content = topic.getContents().get(position);

        bindUser(position, holder, content);
        bindTime(holder.timeText, content.getCreateTime(), topic);
        bindTitle(position, holder, content);
        bindVote(holder, topic);

        if (content.getMedia_type() == TopicContent.MediaType.TYPE_PHOTO.value) {
            bindImageGrid(position, holder, content);

        } else {
            bindVideo(holder, content);
        }

        // Only the first row carries the share buttons; each button's tag is its share type.
        ViewGroup shareBar = (ViewGroup) convertView.findViewById(R.id.share_bar);
        shareBar.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // Every child routes to this adapter's onClick, which parses the child's tag as an int, so
        // each child must carry a numeric String tag.
        for (int i = 0; i < shareBar.getChildCount(); i++) {
            shareBar.getChildAt(i).setOnClickListener(this);
        }

        return convertView;
    }

    /**
     * Row 0 shows the topic title instead of its own content text; empty text collapses the view,
     * and visibility is restored for reused rows.
     */
    private void bindTitle(int position, MiddleHolder holder, TopicContent content) {
        String text = position == 0 ? topic.getTitle() : content.getContent();

        if (TextUtils.isEmpty(text)) {
            holder.contentText.setVisibility(View.GONE);

        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(text);
        }
    }

    /**
     * The grid is hidden and the video wrapper shown before the reload check, so a reused photo
     * row switches mode even when the same content is already bound.
     */
    private void bindVideo(MiddleHolder holder, TopicContent content) {
        holder.imageGrid.setVisibility(View.GONE);
        holder.webWrapper.setVisibility(View.VISIBLE);

        // Reference comparison: the same content object already loaded skips the resize and video
        // reload.
        if (holder.webView.getBindedData() != content) {
            holder.webView.setBindData(content);
            // The wrapper height equals the screen width minus 10dp. Example: 1080px wide at
            // density 3 gives 1080 - 30 = 1050px. requestLayout applies the new height.
            int dimen = context.getResources().getDisplayMetrics().widthPixels
                    - DensityUtils.dpToPx(context, 10);
            holder.webWrapper.getLayoutParams().height = dimen;
            holder.webWrapper.requestLayout();

            holder.webView.loadVideo(content.getVideoUrl());
        }
    }

    /**
     * Fills the grid for one content entry and stops any video left in a reused row.
     */
    private void bindImageGrid(final int position, final MiddleHolder holder,
                               final TopicContent content) {
        holder.webWrapper.setVisibility(View.GONE);
        holder.webView.clearVideo();

        final List<TopicContentImage> imgs = content.getImgs();
        final List<String> images = content.getImages();
        // Mutable holder for the number of cells. The topic's owner sees imgNum, which can count
        // images still uploading; everyone else sees only the uploaded images.
        final AtomicInteger count = new AtomicInteger(topic.getUsrID() == AppSession.instance().getUid()
                ? content.getImgNum() : imgs.size());

        // Nothing uploaded and nothing declared means the grid is hidden.
        if (imgs.size() == 0 && content.getImgNum() == 0) {
            holder.imageGrid.setVisibility(View.GONE);

        } else {
            holder.imageGrid.setVisibility(View.VISIBLE);

            // Cell width is capped at the screen width minus 20dp.
            final int maxWidth = context.getResources().getDisplayMetrics().widthPixels
                    - DensityUtils.dpToPx(context, 20);
            holder.imageGrid.setMax_item_width(maxWidth);

            // Called once per cell during render. A null URL means the image is not uploaded yet
            // and shows a placeholder.
            ItemActionListener listener = new ItemActionListener() {
                @Override
                public void onItemAction(final int index, String url, View item) {
                    final ImageView iv = (ImageView) item;

                    Logger.debug("TopicAdapter", "render:[" + index + "]" + url);

                    if (url != null) {
                        // A single image keeps its laid-out size and requests a thumbnail of that
                        // size; several images use square thumbnails of the BuildFlags mini size.
                        if (holder.imageGrid.getCount() == 1) {
                            holder.imageGrid.setRenderedSize(iv.getLayoutParams().width,
                                    iv.getLayoutParams().height);
                            String thumbUrl = StringHelper.appendThumbnail(url,
                                    iv.getLayoutParams().width,
                                    iv.getLayoutParams().height);
                            ImageDisplayer.displayCenterBackground(iv, thumbUrl);
                        } else {
                            url = StringHelper.appendSquareThumbnail(url, BuildFlags.getMiniPicSize());
                            holder.imageGrid.setRenderedSize(BuildFlags.getMiniPicSize(),
                                    BuildFlags.getMiniPicSize());
                            ImageDisplayer.displayCenterBackground(iv, url);
                        }


                    } else {
                        iv.setImageResource(R.drawable.image_uploading);
                    }

                    // Opens a gallery holding the images of every content entry in order, so the
                    // tapped index must be shifted past earlier entries.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.debug("TopicAdapter", "click:[" + index + "]" + index);

                            Intent intent = new Intent(context, GalleryUrlActivity.class);
                            Bundle bundle = new Bundle();
                            ArrayList<String> miniUrls = new ArrayList<>(),
                                    urls = new ArrayList<>();

                            int actualIndex = index;
                            // Gallery thumbnails are requested as grid_image_size squares.
                            int size = context.getResources().getDimensionPixelSize(R.dimen.grid_image_size);

                            for (int i = 0; i < topic.getContents().size(); i++) {
                                TopicContent c = topic.getContents().get(i);
                                // These are URL strings from the content being iterated; they
                                // shadow the outer imgs list.
                                List<String> imgs = c.getImages();

                                // Example: contents with 3 and 2 images. Tapping cell 1 of row 1
                                // adds row 0's 3 images, giving 4, which is row 1's second image
                                // among the 5 URLs.
                                if (c != content && i < position) {
                                    actualIndex += imgs.size();
                                }

                                for (String s : imgs) {
                                    miniUrls.add(StringHelper.appendThumbnail(s, size, size));
                                    urls.add(s);
                                }
                            }

                            bundle.putStringArrayList("miniUrls", miniUrls);
                            bundle.putStringArrayList("urls", urls);
                            bundle.putInt("index", actualIndex);
                            intent.putExtras(bundle);

                            context.startActivity(intent);
                        }
                    });
                }
            };

            // More cells than uploaded images means an upload is in progress. The listener
            // re-renders the grid on each progress update. If attaching fails, the count drops
            // back to the uploaded images.
            if (count.get() > imgs.size()) {
                if (!PublishTopicManager.getInstance().attachListener(content.getCid(),
                        new PublishTopicListener() {
                            @Override
                            public void onResult(int result, Object obj, Object data) {

                            }

                            @Override
                            public void onProgress(PublishTopicRequest request, int progress,
                                                   List<String> urls) {

                                holder.imageGrid.setImgs(content.getImages());
                                holder.imageGrid.render(listener);
                            }
                        })) {
                    count.set(imgs.size());
                }
            }

            // A reused grid still holds the previous row's images and layout, so both are cleared
            // before the new list is set.
            holder.imageGrid.getImgs().clear();
            holder.imageGrid.clear();

            holder.imageGrid.setImgs(images);

            // When the first image reports a width, the grid is given that single width/height
            // pair so it can lay out with the real proportions. The sizes of later images are not
            // added.
            if (!imgs.isEmpty() && content.getImgs().get(0).getW() > 0) {
                holder.imageGrid.clear();
                holder.imageGrid.addSize(new Size(content.getImgs().get(0).getW(),
                        content.getImgs().get(0).getH()));
            }

            holder.imageGrid.setCount(count.get());

            // Only row 0 shows the post-mode icon; 0 clears any icon left in a reused view.
            if (position == 0) {
                if (topic.getPost_mode() == Topic.PostMode.TYPE_PHOTO_P.value) {
                    holder.imageGrid.setIcon(R.drawable.type_ps);
                } else {
                    holder.imageGrid.setIcon(R.drawable.type_po);
                }

            } else {
                holder.imageGrid.setIcon(0);
            }

            holder.imageGrid.render(listener);
        }
    }

    /**
     * Shows createTime formatted with the format_ymdhm resource.
     */
    private void bindTime(TextView desc, long createTime, Topic topic) {
        SimpleDate sDate = new SimpleDate(createTime);
        String text = context.getResources().getString(R.string.come_from, topic.getLocation());

        desc.setText(StringHelper.formatTime(createTime, false, R.string.format_ymdhm));
    }

    /**
     * Picks the header per row. Row 0 shows the topic author with address, divider and count. In
     * photo-P mode later rows show the content's poster, with address, count and divider hidden.
     * In any other mode later rows hide the header and use a 6dp margin instead of 10dp.
     */
    private void bindUser(int position, MiddleHolder holder, TopicContent content) {
        User user = topic.getUser();
        int canSwitchPMode = 1; // 1: topic author, 2: photo poster, 3: no user shown

        if (position > 0) {
            if (topic.getPost_mode() == Topic.PostMode.TYPE_PHOTO_P.value) {
                canSwitchPMode = 2;
                user = content.getPuser();

                // A missing poster, or one with id 0, is shown as the logged-in session user.
                if (user == null || user.getUserid() == 0) {
                    user = new User();
                    user.setAvatar(AppSession.instance().getUserInfo().getAvatarDisplay());
                    user.setNickname(AppSession.instance().getUserInfo().getNickname());
                    user.setUserid(AppSession.instance().getUid());
                }

            } else {
                canSwitchPMode = 3;
                user = null;
            }
        }

        if (canSwitchPMode == 1 || canSwitchPMode == 2) {
            holder.headImage.setVisibility(View.VISIBLE);
            holder.nameContainer.setVisibility(View.VISIBLE);

            if (canSwitchPMode == 2) {
                holder.addressIcon.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);

            } else {
                holder.addressIcon.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
            }

            // The admin colour depends on the topic author's id, not on the displayed user, so
            // photo-P rows follow the topic author's permission.
            if (user != null && AppSession.instance().hasPermission((int) topic.getUsrID(), 4)) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_admin_name));

            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.text_gray));
            }

            // Only a positive user id gets a nickname and avatar thumbnail; otherwise the row
            // shows the anonymous text and avatar.
            if (user != null && user.getUserid() > 0L) {
                holder.nameText.setText(user.getNickname());
                String avatar = StringHelper.appendSquareThumbnail(user.getAvatar(), BuildFlags.getAvatarSize());
                ImageDisplayer.displayAvatar(holder.headImage, avatar);

            } else {
                ViewUtils.setAnonymousText(holder.nameText);
                holder.headImage.setImageResource(R.drawable.anonymous_avatar);
            }

            ((ViewGroup.MarginLayoutParams)holder.contentText.getLayoutParams()).topMargin = DensityUtils.dpToPx(context, 10);
            ((ViewGroup.MarginLayoutParams)holder.imageGrid.getLayoutParams()).topMargin = DensityUtils.dpToPx(context, 10);

            // The map screen gets the topic through AppSession.topic rather than through the
            // intent, so it is stored before startActivity.
            holder.addressIcon.setTag(topic);
            holder.addressIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MapActivity.class);
                    AppSession.instance().topic = topic.convertToTopicLite();
                    context.startActivity(intent);
                }
            });

            // Final copy of user for the click listener; taps on an anonymous or id-0 user do
            // nothing.
            final User clickUser = user;

            holder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickUser != null && clickUser.getUserid() != 0L) {
                        Intent intent = new Intent(context, ViewUserInfoActivity.class);
                        intent.putExtra("uid", clickUser.getUserid());
                        context.startActivity(intent);
                    }
                }
            });

        } else {
            holder.headImage.setVisibility(View.GONE);
            holder.nameContainer.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);

            ((ViewGroup.MarginLayoutParams)holder.contentText.getLayoutParams()).topMargin = DensityUtils.dpToPx(context, 6);
            ((ViewGroup.MarginLayoutParams)holder.imageGrid.getLayoutParams()).topMargin = DensityUtils.dpToPx(context, 6);
        }
    }

    /**
     * The decrement shifts position down by one, but nothing in this method reads it afterward.
     */
    public View getRecItemView(int position, View convertView, ViewGroup parent) {
        position--;
        RecHolder holder = null;

        if (convertView == null || convertView.getTag() == null
                || !(convertView.getTag() instanceof RecHolder)) {
            holder = new RecHolder();
            convertView = View.inflate(context, R.layout.adapter_topic_rec, null);
            holder.root = convertView;
            holder.followText = (TextView) convertView.findViewById(R.id.follow);

            convertView.setTag(holder);

        } else {
            holder = (RecHolder) convertView.getTag();
        }

        holder.followText.setText("关注:" + topic.getFollow_desc());

        // Opens the user-info screen for a fixed uid, whatever the topic's follow description
        // says.
        holder.followText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewUserInfoActivity.class);
                intent.putExtra("uid", 10002L);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Shares the whole topic to the target whose id is the tapped button's String tag; a tag that
     * is not numeric makes parseInt throw.
     */
    @Override
    public void onClick(View v) {
        welookUtil.shareTo((Activity) context,
                welookUtil.findTarget(context, Integer.parseInt((String) v.getTag())), topic);
    }

    public MapOverlay getCurrentPresenter() {
        return null;
    }
}
