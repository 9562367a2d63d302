/*
 * Lists a user's replies grouped by the topic they answer, with one row per reply plus a closing
 * topic row per group. setReplies copies the list and calls regroup, which buckets replies by
 * ref_tid, sorts each bucket newest first and orders the buckets by their newest reply. getCount
 * and getView then walk groupedReplies to map a flat list position to a group and a slot in it.
 * Rows reuse views through holders stored under the layout id, and taps on text, names, avatars
 * and topics start comment, profile or topic activities through the context.
 */
package net.bravilix.welook.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.witness.utils.Logger;
import com.witness.utils.display.DensityUtils;
import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.ReplySub;
import net.bravilix.welook.protocol.json_obj.ReplyUser;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.activity.ViewCommentActivity;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.activity.ViewUserInfoActivity;
import net.bravilix.welook.ui.views.ClickPreventableTextView;
import net.bravilix.welook.ui.views.NoUnderlineClickableSpan;
import net.bravilix.welook.ui.views.swiprefresh.SwipeDataAdapter;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.StringHelper;

public class MyCommentAdapter extends SwipeDataAdapter implements OnClickListener {



	/**
	 * The adapter's own click handler does nothing; row taps go through the inner listener classes
	 * instead.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Flat source list; regroup derives groupedReplies from it, so changing it without regrouping
	 * leaves the shown rows unchanged.
	 */
	private List<ReplyUser> replies = new ArrayList<ReplyUser>();

	/**
	 * Emptying the source and regrouping leaves no groups, so getCount drops to zero before the
	 * list view refreshes.
	 */
	public void clear() {
		replies.clear();
		regroup();
		notifyDataSetChanged();
	}
	/**
	 * One list per topic, each sorted newest first, with the groups ordered by their newest reply.
	 * Every group regroup builds has at least one reply, which getView and GroupTimeComparator
	 * rely on when they read element 0.
	 */
	private List<List<ReplyUser>> groupedReplies = new ArrayList<List<ReplyUser>>();
	private Context context;
	OnItemClickListener onItemClickListener;
  /**
   * Shown in the name field of every first row; rows don't read a name from the reply.
   */
  private String nickname;
	private String avatarUrl;

  /**
   * Profile opened when any first-row avatar is tapped; set through setUserId.
   */
  long userId;


	/**
	 * Copies the given list but doesn't call regroup, so getCount returns 0 until setReplies,
	 * clear or regroup runs; a null list leaves the adapter empty.
	 */
	public MyCommentAdapter(Context context, List<ReplyUser> replies) {
		this.context = context;
    if(replies!=null){
      this.replies.addAll(replies);
    }
	}

  /**
   * Returns a view carrying the holder for layout, inflating a new one when there is no view to
   * recycle or the recycled one was built for another layout. Because the holder is stored with
   * setTag under the layout id, a view from a different layout has no tag under that key and is
   * rebuilt rather than bound with the wrong holder type.
   */
  private View getOrCreateView(View convertView, int layout){
    if(convertView == null || convertView.getTag(layout) == null){
      convertView = View.inflate(context, layout, null);
      if(layout == R.layout.adapter_my_comment_first){
        FirstViewHolder holder = new FirstViewHolder(this);
        holder.itemView = convertView;
        holder.comment = (TextView) convertView.findViewById(R.id.comment);
        holder.avatar = (ImageView) convertView.findViewById(R.id.head_image);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.divider = convertView.findViewById(R.id.divider);

        convertView.setTag(layout, holder);

      } else if(R.layout.adapter_my_comment_middle == layout){
        MiddleViewHolder holder = new MiddleViewHolder(this);
        holder.itemView = convertView;
        holder.comment = (TextView) convertView.findViewById(R.id.comment);
        holder.time = (TextView)convertView.findViewById(R.id.time);

        convertView.setTag(layout, holder);

      } else if(R.layout.adapter_my_comment_end == layout){
        // The end row's holder takes that layout's more, title, prog and divider views; bindTopic
        // hides two of them and getView sizes the container.
        ItemHolder holder = new ItemHolder(this);
        holder.title = (TextView) convertView.findViewById(R.id.more);
        holder.subtitle = (TextView)convertView.findViewById(R.id.title);
        holder.avatar = (ImageView) convertView.findViewById(R.id.prog);
        holder.container = convertView.findViewById(R.id.divider);

        convertView.setTag(layout, holder);
      }
    }

    return convertView;
  }

  private void bindTime(TextView view, long time){
    view.setText(StringHelper.formatTime(time, true, R.string.format_ymd));
  }

  /**
   * With a ref nickname the text reads as the reply label, the nickname, " : " and the content,
   * and the nickname carries a clickable UserNameSpan plus the link color. Without one, the
   * comment_to string is formatted with the content. The listener set at the end opens the comment
   * screen, and the bind methods then replace it with their own.
   */
  private void bindContent(TextView view, final ReplyUser reply){
    final int color = this.context.getResources().getColor(R.color.text_black_gray);
    final int colorLink = this.context.getResources().getColor(R.color.text_blue);
    // This local userId is the referenced user, not the adapter's userId field, and it goes only
    // to the name span.
    final long userId = reply.getRef_userid();
    final String rsubNick = reply.getRef_nickname();
    if(!TextUtils.isEmpty(rsubNick)){
      SpannableStringBuilder spbb = new SpannableStringBuilder();
      spbb.append(this.context.getResources().getString(R.string.reply));
      // offset marks where the nickname starts so both spans cover exactly it; for example, a
      // 3-character label and a 5-character nickname give spans from 3 to 8.
      int offset = spbb.length();
      spbb.append(rsubNick);
      spbb.setSpan(new UserNameSpan(userId), offset, spbb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      spbb.setSpan(new ForegroundColorSpan(colorLink), offset, spbb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      spbb.append(" : ");
      spbb.append(reply.getContent());
      view.setText(spbb);
      // LinkMovementMethod is what lets the UserNameSpan receive taps.
      view.setMovementMethod(LinkMovementMethod.getInstance());
      view.setTextColor(color);
    } else {
      view.setText(this.context.getResources().getString(R.string.comment_to, reply.getContent()));
      view.setTextColor(color);
    }

    view.setOnClickListener(new ReplyTextClickListener(reply));
  }

  /**
   * A REPLY passes its own id as rid and 0 as rsid. A REPLY_SUB or REPLY_SUB_REF passes its parent
   * reply as rid and itself as rsid, along with a ReplySub rebuilt from the row whose author is
   * the session user from AppSession. Any other type sends only tid.
   */
  private void openCommentScreen(ReplyUser itemHolderInfo) {
    Intent toComment = new Intent(this.context, ViewCommentActivity.class);
    toComment.putExtra("tid", itemHolderInfo.getRef_tid());
    if(itemHolderInfo.getType() == ReplyUser.Type.REPLY){
      toComment.putExtra("rid", itemHolderInfo.getId());
      toComment.putExtra("rsid", 0L);
    } else if(itemHolderInfo.getType() == ReplyUser.Type.REPLY_SUB || itemHolderInfo.getType() == ReplyUser.Type.REPLY_SUB_REF){
      toComment.putExtra("rid", itemHolderInfo.getRef_rid());
      toComment.putExtra("rsid", itemHolderInfo.getId());
      UserInfo userInfo = AppSession.instance().getUserInfo();
      ReplySub rsub = new ReplySub();
      rsub.setRsid(itemHolderInfo.getId());
      rsub.setContent(itemHolderInfo.getContent());
      rsub.setFloor(itemHolderInfo.getFloor());
      rsub.setUserid(userInfo.getUserid());
      rsub.setNickname(userInfo.getNickname());
      rsub.setLocation(itemHolderInfo.getLocation());
      // Only the REF type carries a referenced user, so only it copies ref_userid and ref_nickname
      // into the ReplySub.
      if(itemHolderInfo.getType() == ReplyUser.Type.REPLY_SUB_REF){
        rsub.setRef_userid(itemHolderInfo.getRef_userid());
        rsub.setRef_nickname(itemHolderInfo.getRef_nickname());
      }
      toComment.putExtra("rsub", rsub);
    }

    this.context.startActivity(toComment);
  }

  /**
   * Fills a group's closing row: the title and prog views are hidden, and the subtitle reads the
   * topic label, " : " and ref_title. Tapping the subtitle opens the topic by ref_tid. getView
   * passes the group's first reply, and every reply in a group shares that ref_tid.
   */
  private void bindTopic(ItemHolder holder, final ReplyUser itemHolderInfo){
    holder.title.setVisibility(View.GONE);
    holder.avatar.setVisibility(View.GONE);
    String item1Text = this.context.getResources().getString(R.string.topic);
    Logger.debug("MyCommentAdapter", "ViewHolder3:"+itemHolderInfo.getContent());
    holder.subtitle.setText(item1Text + " : " +itemHolderInfo.getRef_title());
    holder.subtitle.setTag(item1Text);
    final long topicId = itemHolderInfo.getRef_tid();

    holder.subtitle.setOnClickListener(new TopicClickListener(topicId));
  }

  /**
   * Binds the first row of a group, which holds its newest reply. Name and avatar come from the
   * adapter's nickname and avatarUrl, with the URL passed through appendSquareThumbnail at the
   * build's avatar size. The reply is stored as the comment's tag for ReplyClickListener, whose
   * listener replaces the one bindContent set.
   */
  private void bindFirstHolder(FirstViewHolder holder, final ReplyUser itemHolderInfo){
    this.bindTime(holder.time, itemHolderInfo.getPostTime());
    this.bindContent(holder.comment, itemHolderInfo);
    Logger.debug("MyCommentAdapter", "ViewHolder1:"+itemHolderInfo.getContent());
    holder.name.setText(nickname);
    String avatar = StringHelper.appendSquareThumbnail(avatarUrl, BuildFlags.getAvatarSize());
    ImageDisplayer.displayAvatar(holder.avatar, avatar);
    holder.comment.setTag(itemHolderInfo);
    holder.comment.setOnClickListener(new ReplyClickListener());

    holder.avatar.setOnClickListener(new UserAvatarClickListener());
  }

  /**
   * Middle rows show only time and text, without name or avatar; the tag lets
   * MiddleReplyClickListener find the reply.
   */
  private void bindMiddleHolder(MiddleViewHolder holder, final ReplyUser itemHolderInfo, int position){
    this.bindTime(holder.time, itemHolderInfo.getPostTime());
    this.bindContent(holder.comment, itemHolderInfo);
    Logger.debug("MyCommentAdapter", "ViewHolder2:" + itemHolderInfo.getContent());
    holder.comment.setTag(itemHolderInfo);
    holder.comment.setOnClickListener(new MiddleReplyClickListener());
  }

  /**
   * Starts ViewUserInfoActivity with the given id under uid; both name spans and avatars use it.
   */
  private void openUserInfo(long uid) {
    Intent intent = new Intent(this.context, ViewUserInfoActivity.class);
    intent.putExtra("uid", uid);
    this.context.startActivity(intent);
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  /**
   * Keeps the reply captured at bind time instead of reading a tag.
   */
  class ReplyTextClickListener implements OnClickListener{

    final ReplyUser reply;

    public ReplyTextClickListener(ReplyUser reply) {
      this.reply = reply;
    }

    @Override
    public void onClick(View v) {
      openCommentScreen(this.reply);
    }
  }

  /**
   * Clickable span over a referenced nickname that opens that user's profile. Inside a
   * ClickPreventableTextView it does nothing while the view reports a touch in progress; otherwise
   * it calls preventNextClick on the view before opening the profile.
   */
  class UserNameSpan extends NoUnderlineClickableSpan {
    final long userId;

    public UserNameSpan(long userId) {
      this.userId = userId;
    }

    @Override
    public void onClick(View widget) {
      if(widget instanceof ClickPreventableTextView){
        if(((ClickPreventableTextView) widget).isTouching()){
          return;
        } else {
          ((ClickPreventableTextView) widget).preventNextClick();
        }
      }
      openUserInfo(this.userId);
    }
  }

  final void openTopic(final long topicId) {
    Intent toDetail = new Intent(this.context, ViewTopicActivity.class);
    toDetail.putExtra("tid", topicId);
    this.context.startActivity(toDetail);
  }

  /**
   * Each group yields one row per reply plus one topic row; for example, groups of 2 and 1 replies
   * give 3 + 2 = 5 rows.
   */
  @Override
  public int getCount() {
    int result = 0;
    if(groupedReplies != null){
      for(int i = 0; i < groupedReplies.size(); i++){
        result += groupedReplies.get(i).size() + 1;
      }

    }
    return result;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Walks the groups, adding each group's size plus 1 to offset until position falls inside a
	 * group. With groups of 2 and 1, position 3 passes group 0 (2 + 0 + 1 <= 3, so offset becomes
	 * 3) and lands on slot 0 of group 1, a first row. Position 1 is a middle row, and position 2
	 * equals group 0's size, which makes it that group's topic row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int offset = 0;
		int groupIndex = 0;
		while(groupedReplies.get(groupIndex).size() + offset + 1 <= position){
			offset += groupedReplies.get(groupIndex).size() + 1;
			groupIndex++;
		}
		int countInGroup = position - offset;
		List<ReplyUser> userList = groupedReplies.get(groupIndex);
    ReplyUser itemHolderInfo;
		int countInGroup1;
		int layout;
		if(countInGroup == 0){
			layout = R.layout.adapter_my_comment_first;
      countInGroup1 = 0;
      itemHolderInfo = userList.get(countInGroup1);
		} else if(countInGroup < userList.size()){
			layout = R.layout.adapter_my_comment_middle;
      countInGroup1 = countInGroup;
      itemHolderInfo = userList.get(countInGroup1);
		} else {
			layout = R.layout.adapter_my_comment_end;
      countInGroup1 = 0;
      itemHolderInfo = userList.get(countInGroup1);
		}
    Logger.debug("MyCommentAdapter", position + "->" + groupIndex + "-" + countInGroup+"/"+userList.size() + ":" + itemHolderInfo.getContent());
    convertView = getOrCreateView(convertView, layout);

    if(layout == R.layout.adapter_my_comment_first){
      this.bindFirstHolder((FirstViewHolder) convertView.getTag(layout), itemHolderInfo);
    } else if(R.layout.adapter_my_comment_middle == layout){
      this.bindMiddleHolder((MiddleViewHolder) convertView.getTag(layout), itemHolderInfo, countInGroup1);
    } else if(R.layout.adapter_my_comment_end == layout){
      final ItemHolder itemHolder = (ItemHolder) convertView.getTag(layout);
      this.bindTopic(itemHolder, itemHolderInfo);
      // The last topic row in the whole list gets an invisible container 1 pixel high, and other
      // topic rows get a visible 10dp gap. Both branches set the height because a recycled view
      // keeps the previous row's layout params.
      if(position == getCount() -1){
        itemHolder.container.setVisibility(View.INVISIBLE);
        itemHolder.container.getLayoutParams().height = 1;
      } else {
        itemHolder.container.getLayoutParams().height = DensityUtils.dpToPx(this.context, 10f);
        itemHolder.container.setVisibility(View.VISIBLE);
      }
    }

    return convertView;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Replaces the source with a copy of the given list, then regroups and refreshes; null is
	 * ignored and the current rows stay.
	 */
	public void setReplies(List<ReplyUser> replies) {
		if(replies != null){
			this.replies.clear();
			this.replies.addAll(replies);
			regroup();
			notifyDataSetChanged();
		}
		
	}

	/**
	 * Buckets replies by ref_tid in a HashMap, whose key order is arbitrary, so the sorting
	 * afterwards sets the final order. Each bucket is sorted newest first before the groups are
	 * sorted, since GroupTimeComparator reads each group's element 0 as its newest reply.
	 */
	public void regroup(){
		Map<Long, List<ReplyUser>> replyGroups = new HashMap<Long, List<ReplyUser>>();
		for(ReplyUser reply:replies){
			Long tid = reply.getRef_tid();
			List<ReplyUser> replyList = null;
			if(replyGroups.containsKey(tid)){
				replyList = replyGroups.get(tid);
			} else {
				replyList = new ArrayList<ReplyUser>();
				replyGroups.put(tid, replyList);
			}
			replyList.add(reply);
		}
		groupedReplies.clear();
		Set<Long> keys = replyGroups.keySet();
		for(Long tid:keys){
			List<ReplyUser> replyList = replyGroups.get(tid);
			groupedReplies.add(replyList);
			// order by post time
			Collections.sort(replyList, new ReplyTimeComparator());
		}
		// order by post time
		Collections.sort(groupedReplies, new GroupTimeComparator());
	}
	
	/**
	 * Returns 1 when rhs is later, so sorting puts later post times first; for example, times 100,
	 * 300, 200 sort to 300, 200, 100. Equal times keep their order because Collections.sort is
	 * stable.
	 */
	class ReplyTimeComparator implements Comparator<ReplyUser>{
		@Override
		public int compare(ReplyUser lhs, ReplyUser rhs) {
			long lt = lhs.getPostTime();
			long rt = rhs.getPostTime();
			if(rt > lt){
				return 1;
			} else if(rt < lt){
				return -1;
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * Orders groups by their first reply's post time, latest first; after the per-group sort, that
	 * first reply is the group's newest.
	 */
	class GroupTimeComparator implements Comparator<List<ReplyUser>>{
		@Override
		public int compare(List<ReplyUser> lhs, List<ReplyUser> rhs) {
			long lt = lhs.get(0).getPostTime();
			long rt = rhs.get(0).getPostTime();
			if(rt > lt){
				return 1;
			} else if(rt < lt){
				return -1;
			} else {
				return 0;
			}
		}
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

  class TopicClickListener implements OnClickListener{

    final long topicId;

    public TopicClickListener(long topicId) {
      this.topicId = topicId;
    }

    @Override
    public void onClick(View v) {
      openTopic(this.topicId);
    }
  }

  /**
   * Reads the reply from the tapped view's tag, set by bindFirstHolder, so a recycled view opens
   * the reply it currently shows.
   */
  class ReplyClickListener implements OnClickListener{
    @Override
    public void onClick(View v) {
      ReplyUser itemHolderInfo = (ReplyUser) v.getTag();
      openCommentScreen(itemHolderInfo);
    }
  }

  class MiddleReplyClickListener implements OnClickListener{
    @Override
    public void onClick(View v) {
      ReplyUser itemHolderInfo = (ReplyUser) v.getTag();
      openCommentScreen(itemHolderInfo);
    }
  }

  /**
   * Opens the adapter's userId, not a per-reply user, so every first-row avatar leads to the same
   * profile.
   */
  class UserAvatarClickListener implements OnClickListener{
    @Override
    public void onClick(View v) {
      openUserInfo(userId);
    }
  }
}
