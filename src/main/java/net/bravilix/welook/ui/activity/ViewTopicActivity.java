/*
 * Shows one topic, picked by the "tid" intent extra, in a two-page pager that holds the topic and
 * its comments. A fresh cached Topic shows at once. Otherwise a loading layout is shown and a
 * delayed detail request is sent, and its response builds the real layout. A bottom bar offers
 * append, like and reply, and the reply editor holds a send button and an anonymous switch.
 * Network replies come back through onResult, which routes on the request class. The targetReply
 * and targetReplySub fields carry the chosen reply target from onReply to publishReply. The topic
 * fragment's presenter receives the activity's lifecycle and saved-state calls.
 */
package net.bravilix.welook.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import com.witness.utils.Logger;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.net.NetworkUtils;
import com.witness.utils.display.DensityUtils;
import com.witness.utils.inject.ViewInjector;
import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LikeRequest;
import net.bravilix.welook.protocol.bean.LikeResponse;
import net.bravilix.welook.protocol.bean.PublishReplyRequest;
import net.bravilix.welook.protocol.bean.PublishReplyResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.bean.TopicDeleteRequest;
import net.bravilix.welook.protocol.bean.TopicDeleteResponse;
import net.bravilix.welook.protocol.bean.TopicDetailRequest;
import net.bravilix.welook.protocol.bean.TopicDetailResponse;
import net.bravilix.welook.protocol.bean.TopicFavAddRequest;
import net.bravilix.welook.protocol.bean.TopicFavAddResponse;
import net.bravilix.welook.protocol.json_obj.Reply;
import net.bravilix.welook.protocol.json_obj.ReplySub;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.adapter.LikeListener;
import net.bravilix.welook.ui.adapter.ReplyAdapter;
import net.bravilix.welook.ui.adapter.TopicActionListener;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.dialogs.ConfirmDialog;
import net.bravilix.welook.ui.dialogs.FavoriteDialog;
import net.bravilix.welook.ui.dialogs.NewTopicLauncher;
import net.bravilix.welook.ui.dialogs.OnButtonListener;
import net.bravilix.welook.ui.dialogs.OnMenuItemClickListener;
import net.bravilix.welook.ui.dialogs.PopupMenuDialog;
import net.bravilix.welook.ui.dialogs.ReportDialog;
import net.bravilix.welook.ui.fragment.CommentFragment;
import net.bravilix.welook.ui.fragment.TopicFragment;
import net.bravilix.welook.ui.views.ImageSwitcher;
import net.bravilix.welook.ui.views.SwitcherListener;
import net.bravilix.welook.ui.views.ViewWrapper;
import net.bravilix.welook.util.ShareHelper;
import net.bravilix.welook.util.StringHelper;
import net.bravilix.welook.util.ViewUtils;

public class ViewTopicActivity extends BaseFragmentActivity implements ResponseCallback,LikeListener,TopicActionListener{
    /**
     * Static config limits are read once, when the class is initialised, so later config changes
     * do not reach them. This one caps reply length through ViewUtils.limitLength in
     * refreshTopicViews.
     */
    private static final int replyContentMaxSize = AppSession.instance().getConfig().reply_content_max_size;
    /**
     * Compared with the number of topic contents: a topic that already has this many contents
     * cannot be appended to.
     */
    private static final int appendTopicMaxCount = AppSession.instance().getConfig().append_topic_max_count;
    /**
     * Hours allowed for appending after the post time, as isAppendAllowed reads it: a negative
     * value means no limit, zero forbids appending, and a positive value sets the window.
     */
    private static final int appendTopicMaxTime = AppSession.instance().getConfig().append_topic_max_time;
    
    /**
     * Found inside replyButton by initViews2, so it stays null until the topic layout is built.
     */
    TextView replyCountText;
    ImageView replyIcon;
    
    @ViewBinding(id=R.id.bottom)
    View bottomView;
    
    @ViewBinding(id=R.id.hide_more_comments)
    View hideMoreCommentsView;
    
    /**
     * Views bound with clickable=true are the ones that onClick matches by identity.
     */
    @ViewBinding(id=R.id.indicator_subjects,clickable=true)
    TextView subjectsIndicator;
    
    @ViewBinding(id=R.id.indicator_comment,clickable=true)
    TextView commentIndicator;
    
    @ViewBinding(id=R.id.hide_more_comments_button,clickable=true)
    View hideMoreCommentsButton;
    
    @ViewBinding(id=R.id.buttons_root)
    View buttonsRoot;
    
    /**
     * Holds the append text and icon (btn1_text and btn1_image), which initViews2 looks up.
     */
    @ViewBinding(id=R.id.btn1,clickable=true)
    View appendButton;
    
    @ViewBinding(id=R.id.btn2,clickable=true)
    View likeButton;
    
    @ViewBinding(id=R.id.btn3,clickable=true)
    View replyButton;
    
    @ViewBinding(id=R.id.edit_root)
    View editRoot;
    
    @ViewBinding(id=R.id.et_reply)
    EditText replyEditText;
    
    @ViewBinding(id=R.id.send,clickable=true)
    View sendButton;
    
    @ViewBinding(id=R.id.divider1)
    View divider;
    
    /**
     * Created in initViews2 and set on viewPager there.
     */
    ViewTopicPagerAdapter pagerAdapter;
    
    /**
     * Created in onCreate before either layout is chosen. It drives the title-shrink loop in
     * onChildAction.
     */
    Handler handler;

    TopicFragment topicFragment;
    CommentFragment commentFragment;
    
    /**
     * The reply being answered, or null when the answer goes to the topic itself. onReply sets it,
     * and publishReply copies it onto the request so that onResult can place the new reply.
     */
    Reply targetReply;
    /**
     * The sub-reply being answered. onReply clears it when the sub-reply is the current user's
     * own.
     */
    ReplySub targetReplySub;
    ReplyAdapter replyAdapter;
    
    /**
     * Created lazily the first time showCollectionDialog runs.
     */
    ShareHelper displayInfo;
    
    @ViewBinding(id=R.id.root_view)
    ViewGroup rootView2;
    
    @ViewBinding(id=R.id.anim_root)
    View animRoot;
    
    @ViewBinding(id=R.id.comment)
    ListView commentList;
    
    /**
     * Comes from the intent, or from saved state when the intent gives 0. A value that is still 0
     * after both makes onCreate finish at once.
     */
    long topicId;
    /**
     * Null until a fresh cache entry or a detail response supplies it, so the click and back
     * handlers check it first.
     */
    Topic topic;
    @ViewBinding(id=R.id.content)
    View contentView;
    @ViewBinding(id=R.id.title)
    View titleView;
    
    @ViewBinding(id=R.id.back,clickable=true)
    View backButton;
    
    @ViewBinding(id=R.id.menu,clickable=true)
    ImageButton menuButton;
    
    @ViewBinding(id=R.id.pager)
    ViewPager viewPager;
    
    @ViewBinding(id=R.id.anonymous_icon,clickable=true)
    ImageSwitcher anonymousSwitch;
	
    TextView appendText;
    ImageView appendIcon;
    TextView likeText;
    ImageView likeIcon;
    /**
     * Set from the "viewreply" intent extra. When true, initViews2 opens the comments page (index
     * 1) instead of the topic page.
     */
    private boolean viewReply = false;
    /**
     * Index 0 selects the topic indicator and index 1 the comment indicator. Any other index
     * leaves both unchanged.
     */
    private void updateIndicators(int index) {
    	if(index == 0) {
    		commentIndicator.setSelected(false);
    		subjectsIndicator.setSelected(true);
    	} else if(index == 1) {
    		commentIndicator.setSelected(true);
    		subjectsIndicator.setSelected(false);
    	}
	}
	
	/**
	 * The callback is null, so no result reaches onResult. The like button updates the UI itself
	 * before the request completes.
	 */
	private void likeTopic(long tid) {
		LikeRequest request = new LikeRequest();
		request.setTid(tid);
		new NetTask(ServerConfig.getUrlTopicLike(), request, LikeResponse.class, null).execute();
	}
	
	/**
	 * viewPager is bound only after the topic layout exists, hence the null check. Indicators are
	 * updated here as well as in onPageSelected.
	 */
	private void switchTab(int index) {
		if(viewPager != null) {
			updateIndicators(index);
			viewPager.setCurrentItem(index);
		}
	}
	
	/**
	 * Confirming the dialog calls addToFavorites. Cancelling sends nothing.
	 */
	public void showCollectionDialog() {
		if(displayInfo == null) {
			displayInfo = new ShareHelper();
	    }
        FavoriteDialog dialog= new FavoriteDialog(this, new OnButtonListener(){
             @Override
             public void onOK()
             {
            	 addToFavorites();
             }
         });
		dialog.show();
	}
        
    /**
     * The progress shown here is closed by onFinished in onResult. There, result 100 reports
     * success and 410 reports that the topic is already a favourite.
     */
    public void addToFavorites()
    {
        onProgress(R.string.adding_collection);

        TopicFavAddRequest request=new TopicFavAddRequest();
        request.setTid(topicId);

        NetTask netTask=new NetTask(ServerConfig.getUrlTopicFavAdd(), request,TopicFavAddResponse.class, this);
        netTask.execute();
    }
	
	/**
	 * The title height is captured before the shrink runs, and the shrink loop sets it back to 0
	 * once it finishes.
	 */
	int savedTitleHeight = 0;
	int savedContentHeight = 0;
	/**
	 * Slides the hide-comments bar in, hides the keyboard, then places the child view over
	 * rootView2. The child is sized to dummyRoot's width and contentView's height, and its y is
	 * animated to 0 over 250 ms.
	 */
	@Override
	public void onChildAction(final int time, final View child,final View dummyRoot) {
		int bottomHeight = bottomView.getHeight();
		
		// The bar starts bottomHeight pixels above its final place and moves down to it. fillAfter
		// is false, so the view keeps its layout position once the animation ends.
		TranslateAnimation ta = new TranslateAnimation(0f,0f,-bottomHeight,0f);
		ta.setDuration(time);
		ta.setInterpolator(new AccelerateInterpolator());
		ta.setFillAfter(false);
		hideMoreCommentsView.setVisibility(View.VISIBLE);
		hideMoreCommentsView.startAnimation(ta);
		
		ViewUtils.hideKeyboard(this, replyEditText);
		if(savedTitleHeight == 0) {
			savedTitleHeight = titleView.getHeight();
		}
		// The child is added before its layout params are touched: addView gives it params when it
		// has none, and the two lines below resize them.
		rootView2.addView(child);
		child.getLayoutParams().width = dummyRoot.getWidth();
		child.getLayoutParams().height = contentView.getHeight();
		Logger.debug("ViewTopicActivity", "onAnim viewsize:"+child.getMeasuredWidth()+"X"+child.getMeasuredHeight());
        // Starts the child at dummyRoot's top plus animRoot's height, so it rises from where the
        // tapped item sits up to the top of rootView2.
        ObjectAnimator animY = ObjectAnimator
				.ofPropertyValuesHolder(child,
				PropertyValuesHolder.ofFloat("y",
				 dummyRoot.getTop()+animRoot.getHeight(), 0f)).setDuration(250);
        animY.setInterpolator(new AccelerateInterpolator(0.5f));
		Logger.debug("ViewTopicActivity", "onAnim size:"+dummyRoot.getHeight()+"->"+contentView.getHeight());
		PropertyValuesHolder	ph = PropertyValuesHolder.ofInt("height",dummyRoot.getHeight(),contentView.getHeight());
		ObjectAnimator valueAni = ObjectAnimator.ofPropertyValuesHolder(new ViewWrapper(child), ph).setDuration(250);
		valueAni.setInterpolator(new AccelerateInterpolator(0.5f));
		final AnimatorSet as = new AnimatorSet();
		as.setDuration(250);
		as.playTogether(animY);
		as.start();
		as.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
		
		if (savedTitleHeight == 0) {
			final AccelerateInterpolator interpolator = new AccelerateInterpolator();
			final long start = System.currentTimeMillis();
			// shrinks the title step by step while the content moves up
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The height comes from the interpolated fraction of time. For example, with
					// time 300, elapsed 150 and a 200 px title, the default AccelerateInterpolator
					// gives 0.5² = 0.25, so diff = 50. The clamp matters because elapsed can pass
					// time on the last tick.
					long elapsed = System.currentTimeMillis()-start;
					int diff =(int) (interpolator.getInterpolation(elapsed
							/ (float) time) * savedTitleHeight);
					if (diff > savedTitleHeight) {
						diff = savedTitleHeight;
					}
					titleView.getLayoutParams().height = diff;
					titleView.requestLayout();
					// The loop reposts itself every 20 ms until the duration has passed, then
					// clears savedTitleHeight so the next call measures it again.
					if (elapsed < time) {
						handler.postDelayed(this, 20);
					}else {
						savedTitleHeight = 0;
					}
				}
			}, 20);
		}
		
	}

	
	/**
	 * The hint names the sub-reply author first, then the reply author, and falls back to the
	 * topic author.
	 */
	@Override
	public void onReply(Reply reply,ReplySub replySub) {
    	targetReply = reply;
    	targetReplySub = replySub;
    	if(replySub != null) {
    		String hint = getResources().getString(R.string.reply_someone, replySub.getNickname());
    		replyEditText.setHint(hint);
    	} else if(reply != null) {
    		String hint = getResources().getString(R.string.reply_someone, reply.getNickname());
    		replyEditText.setHint(hint);
    	} else {
    		String hint = getResources().getString(R.string.reply_landlord);
    		replyEditText.setHint(hint);
    	}
    	
    	//check whether reply yourself
    	
    	if(replySub != null && replySub.getUserid() == AppSession.instance().getUid()) {
    		targetReplySub = null;
    	}
    	
    	// The editor replaces the button bar, and the hide-comments bar is hidden so that the two
    	// never share the bottom.
    	editRoot.setVisibility(View.VISIBLE);
    	hideMoreCommentsView.setVisibility(View.GONE);
    	buttonsRoot.setVisibility(View.GONE);
    	
        ViewUtils.showKeyboard(this, replyEditText);
	}

	@Override
	public void onResult(int requestType, Object req, Object resp) {
		Response respMsg = (Response) resp;
		// onFinished runs before the result code is checked, so the progress shown by
		// addToFavorites or publishReply closes on success and on failure alike.
		onFinished();
		// A result code of 100 is treated as success, as is the favourite's 410 ("already"), which
		// its branch answers. Any other code, or no response, goes to the error path.
		if (respMsg != null && (respMsg.getResult() == 100 || respMsg.getResult() == 410 && req instanceof TopicFavAddRequest)) {
			// showTopicLayout runs before the fields below are used, because it inflates and
			// injects the views. The tid is set from topicId before the topic is cached. The
			// second refreshTopicViews call matters because the first one, inside showTopicLayout,
			// may have seen no cached topic.
			if (req instanceof TopicDetailRequest) {
				showTopicLayout();
				TopicDetailResponse topicsResponse = (TopicDetailResponse) resp;
				topic = topicsResponse.getTopic();
				topic.setTid(topicId);
				AppSession.instance().getDataCache().putTopic(topic);
				Logger.debug("ViewTopicActivity", "topic got");
				topicFragment.setTopic(topic);
				commentFragment.setTid(topicId);
				replyEditText.setEnabled(true);
				AppSession.instance().getDataCache().updateLikeCount(topic.getTid(), topic.getLikeCount());
				refreshTopicViews();
			} else if (req instanceof PublishReplyRequest) {
				replyEditText.setText("");
				onErrorCode(R.string.publish_reply_success);
				
				PublishReplyRequest request = (PublishReplyRequest) req;
				
				replyEditText.setText("");
				
				// A null replyTarget means a top-level reply. Only then does the topic's reply
				// count rise by one and get written to the view and the cache.
				if(request.replyTarget == null) {
					topic.setReplyCount(topic.getReplyCount()+1);
					replyCountText.setText(""+topic.getReplyCount());
					AppSession.instance().getDataCache().updateReplyCount(topicId, topic.getReplyCount());
					AppSession.instance().getUserInfo().setLastUpdate();
				}
				// When the inline comment list is showing, the new reply goes into its adapter and
				// the hide bar comes back. Otherwise it goes to the comment fragment.
				if(commentList.getVisibility() == View.VISIBLE) {
					replyAdapter.onReplyPublished(request.getContent(), (PublishReplyResponse) resp,
						request.replyTarget, request.replyTargetSub,anonymousSwitch.isSelected());
					hideMoreCommentsView.setVisibility(View.VISIBLE);
					editRoot.setVisibility(View.GONE);
					buttonsRoot.setVisibility(View.VISIBLE);
		    	} else {
		    		commentFragment.onReplyPublished(request.getContent(), (PublishReplyResponse)resp,
		    					request.replyTarget, request.replyTargetSub,anonymousSwitch.isSelected());
		    		hideMoreCommentsView.setVisibility(View.GONE);
		    		editRoot.setVisibility(View.GONE);
					buttonsRoot.setVisibility(View.VISIBLE);
		    	}
			} else if(req instanceof TopicFavAddRequest) {
				if(respMsg.getResult() == 100) {
					onErrorCode(R.string.add_collection_success);
				} else if(respMsg.getResult() == 410) {
					onErrorCode(R.string.already_added_topic_in_favorites);
				}
            } else if (respMsg instanceof TopicDeleteResponse) {
				onTopicDeleted();
			}
		} else {
			if(req instanceof TopicDetailRequest) {
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					}
				}, 2000);
			}
			// A failed publish re-enables the editor. showError gets code 0 when there was no
			// response at all.
			if (req instanceof PublishReplyRequest) {
				replyEditText.setEnabled(true);
			}
			SessionManager.showError(this, requestType, respMsg==null?0:respMsg.getResult());
		}
	}

    /**
     * Removes the topic from the data cache and returns RESULT_OK to the caller before closing.
     */
    final void onTopicDeleted() {
		onErrorCode(R.string.topic_have_been_deleted);
        //update data cache                                                             	
		AppSession.instance().getDataCache().removeTopic(topicId);
		setResult(RESULT_OK);
        finish();
	}
    
    /**
     * Does nothing until the topic is loaded. The top padding is the title height plus 2 dp, which
     * places the menu just below the title bar.
     */
    private void showMoreMenu() {
    	if(topic == null) {
    		return;
    	}
    	if(titleView != null) {
    		PopupMenuDialog pmd = new PopupMenuDialog(this);
    		pmd.setPaddingTop(titleView.getHeight()+DensityUtils.dpToPx(this, 2f));
    		pmd.setPaddingRight(DensityUtils.dpToPx(this, 9f));
    		pmd.setWidth(getResources().getDimensionPixelSize(R.dimen.popup_menu_width));
    		
    		pmd.setMode(3);
    		// Others' topics offer Report (id 103), and your own topics offer Delete (id 101); every topic offers Favourite (id 102). The
    		// ids are matched in the callback below.
    		if(topic.getUsrID() != AppSession.instance().getUid()) {
    			pmd.addItem(R.string.report, 103);
    		} else {
    			pmd.addItem(R.string.delete, 101);
    		}
    		pmd.addItem(R.string.collect, 102);
    		pmd.setItemClickListener(new OnMenuItemClickListener() {
				@Override
				public void onItemSelected(Dialog dialog, int position, int id) {
					switch (id) {
					case 101:
						confirmDelete();
						break;
					case 102:
						showCollectionDialog();
						break;
					case 103:
						new ReportDialog().showReportDialog(ViewTopicActivity.this, topicId);
						break;
					}
					
				}
			});
    		pmd.show();
    	}
    }
    
    /**
     * Only the positive button sends the delete request. Its TopicDeleteResponse reaches onResult,
     * which calls onTopicDeleted.
     */
    final void confirmDelete() {
		ConfirmDialog dlg = new ConfirmDialog(this);
		dlg.setMessage(R.string.sure_to_delete_topic);
		dlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dlg.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    TopicDeleteRequest request = new TopicDeleteRequest();
		        request.setTid(topicId);
		        new NetTask(
		            ServerConfig.getUrlUserTopicDelete(), request, TopicDeleteResponse.class,
		            ViewTopicActivity.this).execute();
			}
		});
		dlg.show();
	}
	/**
	 * Routes each click by comparing the view with the bound fields.
	 */
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		} else if (appendButton == v) {
			if (topic != null) {
                // For example, with a limit of 3, a topic that already has 3 contents is refused
                // before the time check runs.
                if (topic.getContents().size() >= appendTopicMaxCount) {
                	onErrorCode(R.string.append_times_exid);
                    return;
                }
                if (!isAppendAllowed()) {
                    onErrorCode(R.string.append_time_exid);
                    return;
                }

                NewTopicLauncher.startNewTopic(this, topic,topic.getPost_mode());
            }
		} else if (likeButton == v) {
			if (topic != null) {
                // Own topics cannot be liked. isFollowed on the topic id serves as the "already
                // liked" check here.
                if (topic.getUsrID() == AppSession.instance().getUid()) {
                	onErrorCode(R.string.cannot_like_self);
                    return;
                }
                if (AppSession.instance().isFollowed(topic.getTid())) {
                	onErrorCode(R.string.cannot_like_twice);
                    return;
                }
                // With no network the like is dropped with only a log line and no message to the
                // user.
                if (!NetworkUtils.isNetworkAvailable(this)) {// 还未连接网络
                    Logger.debug("ViewTopicActivity", "no net conneted");
                    return;
                }

                // The request is sent and never checked, so the count and icon change at once and
                // the button is disabled against repeats.
                likeTopic(topicId);
                topic.setLikeCount(topic.getLikeCount() + 1);
                topic.setLiked(1);
                likeText.setText("" + topic.getLikeCount());
                
                likeIcon.setImageResource(R.drawable.like_big_solid);
                likeIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.praise_big));
                likeButton.setEnabled(false);
            }
		} else if (replyButton == v) {
			onReply(null, null);
		} else if(sendButton == v) {
			// Newlines are trimmed before the empty check, so input made only of newlines is
			// treated as empty.
			String trimString = StringHelper.trimNewlines(replyEditText.getText().toString());
			if (trimString.length() == 0) {
				onMessage("\u8bf7\u8f93\u5165\u5185\u5bb9");
				return;
			}

			if (!NetworkUtils.isNetworkAvailable(this)) {// 还未连接网络
				onErrorCode(R.string.please_connect_network);
				return;
			}
			
			publishReply(trimString);
		} else if (menuButton == v) {
			showMoreMenu();
		} else if (hideMoreCommentsButton == v) {
			// Restores the topic content and collapses the expanded comment adapter, then brings
			// back the button bar.
			contentView.setVisibility(View.VISIBLE);
			commentList.setVisibility(View.GONE);
			hideMoreCommentsView.setVisibility(View.GONE);
        	editRoot.setVisibility(View.GONE);
        	buttonsRoot.setVisibility(View.VISIBLE);
        	commentFragment.adapter.collapse();
		} else if(commentIndicator == v) {
			switchTab(1);
		} else if(subjectsIndicator == v) {
			switchTab(0);
		} else if(anonymousSwitch == v) {
			// Only the selection state matters: publishReply reads isSelected to set the anonymous
			// flag.
			anonymousSwitch.clearAnimation();
			anonymousSwitch.switchSelected(!anonymousSwitch.isSelected(), new SwitcherListener() {
				
				@Override
				public void onSwitcherChanged(ImageSwitcher switcher) {
				}
			});
		}
	}
	
	/**
	 * User status 1 blocks the reply with a temporary-ban message and status 2 with a permanent
	 * one. Any other status sends it.
	 */
	private void publishReply(String content) {
    	UserInfo uerInfo = AppSession.instance().getUserInfo();
		if (uerInfo.getStatus() == 1) {
			onErrorCode(R.string.you_have_been_forbidden_temp);
		} else if (uerInfo.getStatus() == 2) {
			onErrorCode(R.string.you_have_been_forbidden_forever);
		} else {//正常状态
			PublishReplyRequest request = new PublishReplyRequest();
			request.setTid(topicId);
			request.setContent(StringHelper.trimNewlines(content));
			// rid and ref_rsid are set only when a target exists, so a top-level reply carries
			// neither.
			if(targetReply != null) {
				request.setRid(targetReply.getRid());
			}
			if(targetReplySub != null) {
				request.setRef_rsid(targetReplySub.getRsid());
			}
			
			// The targets ride on the request object so that onResult can tell top-level replies
			// from nested ones without any shared state.
			request.replyTarget = targetReply;
			request.replyTargetSub = targetReplySub;
			request.setAnonymous(anonymousSwitch.isSelected()?1:0);
			onProgress(R.string.publishing_reply);
			new NetTask(ServerConfig.getUrlPublishReply(), request, PublishReplyResponse.class,ViewTopicActivity.this)
			.execute();
			
			ViewUtils.hideKeyboard(this, replyEditText);
		}
    }
	
	@Override
	public void onBackPressed() {
		// Before the topic or its layout exists, back simply leaves the activity.
		if (replyEditText == null || topic == null) {
			super.onBackPressed();
			return;
		}
		
		ViewUtils.hideKeyboard(this, replyEditText);
		{
			
			// Back steps are tried in order: collapse the expanded comments, then restore the hide
			// bar behind an open editor, then let topicFragment handle it, then close the editor,
			// and only then leave.
			if(commentList.getVisibility() == View.VISIBLE && hideMoreCommentsView.getVisibility() == View.VISIBLE) {
				onClick(hideMoreCommentsButton);
				return;
			} else if(commentList.getVisibility() == View.VISIBLE && editRoot.getVisibility() == View.VISIBLE) {
				hideMoreCommentsView.setVisibility(View.VISIBLE);
				return;
			}
			
			if(topicFragment.handleBack()) {
				
			}else {
				if(editRoot.getVisibility() == View.VISIBLE) {
	    			editRoot.setVisibility(View.GONE);
	    			hideMoreCommentsView.setVisibility(View.GONE);
	    			buttonsRoot.setVisibility(View.VISIBLE);
	    			
	    			return;
	    		}
				
				Logger.debug("ViewTopicActivity", "super.onBackPressed");
				super.onBackPressed();
			}
		}
		
	}
	
	public void showReportDialog() {
		ReportDialog dlg = new ReportDialog();
		dlg.showReportDialog(this, topicId);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// get topic id from intent
		topicId = getIntent().getLongExtra("tid", 0);
		viewReply = getIntent().getBooleanExtra("viewreply", viewReply);
		if (topicId == 0 && savedInstanceState != null) {// 从savedInstanceState里获取
			if (savedInstanceState.containsKey("tid"))
				topicId = savedInstanceState.getLong("tid");
		}
		super.onCreate(savedInstanceState);
		
		Logger.debug("ViewTopicActivity", "oncreate:" + topicId);
		if (topicId == 0) {// 参数问题
			finish();
			return;
		}

		topic = AppSession.instance().getDataCache().getTopic(topicId);
		
		TopicLite topicLite = AppSession.instance().getDataCache().getTopicLite(topicId);
		if(topicLite != null) {
			// Resets gotTime on the cached lite entry for this topic whenever the screen opens.
			topicLite.gotTime = 0;
		}

		handler = new Handler();
		// An expired cached topic is treated like a missing one, which forces a fresh request.
		if (topic == null || topic.isExpired()) {
			topic = null;
		} else {// from cache
			showTopicLayout();
			replyEditText.setEnabled(true);
			// A cache hit returns here, so no detail request is sent on that path.
			return;
		}
		initLoadingViews();

		{
			// get topic
			TopicDetailRequest topicsRequest = new TopicDetailRequest();
			topicsRequest.setTid(topicId);
			topicsRequest.setMap_type(AppSession.instance().getStats().code);
			NetTask netTask = new NetTask(ServerConfig.getUrlTopicDetail(), topicsRequest, TopicDetailResponse.class,
					ViewTopicActivity.this);
			// The detail request is delayed by 1500 ms, and the loading layout stays up until
			// onResult handles it.
			netTask.setDelay(1500);
			netTask.execute();
		}
	}
	
	/**
	 * The order matters: the layout must exist before injection, and initViews2 needs the injected
	 * views.
	 */
	private void showTopicLayout() {
		setContentView(R.layout.activity_topic);
		ViewInjector.getInstance().injectActivity(this);
		initViews2();
		initBaseContent();
		refreshTopicViews();
	}
	
	/**
	 * The loading layout's back button is wired by hand, because injection runs only for the topic
	 * layout.
	 */
	private void initLoadingViews() {
		setContentView(R.layout.activity_topic_loading);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewTopicActivity.this.finish();
			}
		});
	}
	
	protected void initViews2() {
		// The topic is read from the cache again. On the network path it may still be null here,
		// before onResult assigns it.
		topic = AppSession.instance().getDataCache().getTopic(topicId);
		appendText = (TextView) appendButton.findViewById(R.id.btn1_text);
		appendIcon = (ImageView) appendButton.findViewById(R.id.btn1_image);
		
		likeText = (TextView) likeButton.findViewById(R.id.btn2_text);
		likeIcon = (ImageView) likeButton.findViewById(R.id.btn2_image);
		
		replyCountText = (TextView) replyButton.findViewById(R.id.btn3_text);
		replyIcon = (ImageView) replyButton.findViewById(R.id.btn3_image);
		
		pagerAdapter = new ViewTopicPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		// Send starts disabled, and the watcher enables it only while the text is non-empty.
		sendButton.setEnabled(false);
		
		replyEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 0) {
					sendButton.setEnabled(false);
				} else {
					sendButton.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				updateIndicators(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		if(viewReply) {
			switchTab(1);
		} else {
			switchTab(0);
		}
	}
	
    Fragment[] fragments = new Fragment[2];
    /**
     * With a null topic, only the fragment update and the length limit run.
     */
    protected void refreshTopicViews() {
    	topicFragment.setTopic(topic);
    	
        ViewUtils.limitLength(replyEditText, replyContentMaxSize);
        Logger.debug("ViewTopicActivity", "appendPara?" + appendTopicMaxCount + "," + appendTopicMaxTime);
		//hide append if need
        if (topic != null) {
        	// isAuthor is compared against topic.getUser()'s id, while other checks use
        	// getUsrID().
        	isAuthor = topic.getUser().getUserid() == AppSession.instance().getUid();
            // Photo-mode topics show the photo entry to every user. In other modes the append
            // button and its divider are hidden from anyone but the author.
            if (topic.getPost_mode() == Topic.PostMode.TYPE_PHOTO_P.value) {
        		appendText.setText(R.string.photo_p1);
        		appendIcon.setImageResource(R.drawable.select_from_ps);
            } else {
            	appendText.setText(R.string.append);
            	appendIcon.setImageResource(R.drawable.topic_append);
            	if(topic.getUsrID() != AppSession.instance().getUid()) {
            		appendButton.setVisibility(View.GONE);
            		divider.setVisibility(View.GONE);
            	}
            }
            // A count of 0 shows as blank text.
            likeText.setText(""+(topic.getLikeCount()==0?"":topic.getLikeCount()));
            // A liked topic shows the solid icon with the button disabled. Otherwise the outline
            // icon shows, for authors as well as others.
            if (topic.getLiked() == 0 && !isAuthor) {
            	likeIcon.setImageResource(R.drawable.like_big);
            } else {
            	if(topic.getLiked() != 0) {
            		likeIcon.setImageResource(R.drawable.like_big_solid);
            		likeButton.setEnabled(false);
            	} else {
            		likeIcon.setImageResource(R.drawable.like_big);
            	}
            }

            replyIcon.setImageResource(R.drawable.topic_reply);
            replyCountText.setText(""+(topic.getReplyCount()==0?"":topic.getReplyCount()));

        }
    }
    
    protected void initBaseContent() {
		super.initContent();
	}

    /**
     * For example, with a limit of 24 hours and a post 30 hours old, hourDiff is 30, which is at
     * least 24, so appending is refused. abs makes a post time in the future count by its distance
     * too.
     */
    boolean isAppendAllowed() {
        boolean allowed = true;
        if (appendTopicMaxTime >= 0) {
            if (appendTopicMaxTime == 0)
                allowed = false;
            else if (topic == null)
                allowed = false;
            else {
                long timeDiff = (System.currentTimeMillis() - topic.getPostTime());
                long hourDiff = Math.abs(timeDiff / 3600000);
                if (hourDiff >= appendTopicMaxTime)
                    allowed = false;
            }
        }
        return allowed;
    }

	@Override
	public void onLikeUpdated() {
		ViewUtils.hideKeyboard(this, replyEditText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState.containsKey("tid")) {
			topicId = savedInstanceState.getLong("tid", 0);
			Logger.debug("ViewTopicActivity", "onRestoreInstanceState:"+topicId);
		} else {
			Logger.debug("ViewTopicActivity", "onRestoreInstanceState:no");
		}
		
		if(topicFragment != null && topicFragment.getAdapter() != null && topicFragment.getAdapter().getCurrentPresenter() != null) {
			topicFragment.getAdapter().getCurrentPresenter().restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("tid", topicId);
		
		if(topicFragment != null && topicFragment.getAdapter() != null && topicFragment.getAdapter().getCurrentPresenter() != null) {
			topicFragment.getAdapter().getCurrentPresenter().saveState(outState);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(topicFragment != null && topicFragment.getAdapter() != null && topicFragment.getAdapter().getCurrentPresenter() != null) {
			topicFragment.getAdapter().getCurrentPresenter().onDestroyView();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug("ViewTopicActivity", "onPause");
		if(topicFragment != null && topicFragment.getAdapter() != null && topicFragment.getAdapter().getCurrentPresenter() != null) {
			topicFragment.getAdapter().getCurrentPresenter().onPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(topicFragment != null && topicFragment.getAdapter() != null && topicFragment.getAdapter().getCurrentPresenter() != null) {
			topicFragment.getAdapter().getCurrentPresenter().onResume();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && topic != null) {
			switch(requestCode) {
			case 2001:
				topicFragment.setTopic(topic);
				break;
			}
			
		}
	}
	
	/**
	 * Set by refreshTopicViews and read there for the like icon.
	 */
	boolean isAuthor = false;
	
}
