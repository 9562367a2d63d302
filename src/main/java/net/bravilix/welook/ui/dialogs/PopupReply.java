/*
 * Lets the user write a reply to a topic, or to a reply inside it, in a full-screen window with
 * the keyboard opened at once. start() packs the topic, reply and referenced reply ids into the
 * Intent, and onCreate reads them back. onClick either toggles anonymous mode or sends the reply.
 * Sending checks for text and a network, refuses banned users, fires the publish request without
 * waiting for an answer, then adds a local copy of the reply to the cached topic, closes, and
 * posts a reply_published event. Each close path shown here goes through finish(), which hides the
 * keyboard first.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.keyboard.view.ResizeLayout;
import com.witness.utils.Logger;
import com.witness.utils.net.NetworkUtils;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.PublishReplyRequest;
import net.bravilix.welook.protocol.bean.PublishReplyResponse;
import net.bravilix.welook.protocol.json_obj.Reply;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.activity.MainActivity;
import net.bravilix.welook.ui.views.EditTextEx;
import net.bravilix.welook.ui.views.ImageSwitcher;
import net.bravilix.welook.ui.views.KeyEventListener;
import net.bravilix.welook.ui.views.SwitcherListener;
import net.bravilix.welook.util.StringHelper;
import net.bravilix.welook.util.ToastHelper;
import net.bravilix.welook.util.ViewUtils;

import org.simple.eventbus.EventBus;

/**
 * Reply composer shown as an activity. The ids arrive as extras set by start(). ResizeLayout
 * reports keyboard changes through OnSoftPop, OnSoftClose and OnSoftChanegHeight, which only log them.
 */
public class PopupReply extends Activity implements View.OnClickListener,
        ResizeLayout.OnResizeListener {

    /**
     * Ids from the start() extras; each is -1 when its extra is missing, and all three are copied
     * into the publish request unchanged.
     */
    long topicId;
    long replyId;
    long refReplyId;

    ResizeLayout rootLayout;
    EditTextEx editText;
    ImageSwitcher anonymousIcon;
    View sendButton;

    /**
     * Created last in onCreate and used only from click handling and publishReply.
     */
    ToastHelper toaster;

    private void setupListeners() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole text on every edit: the send button is on only while
                // the text left after StringHelper.trimNewlines is non-empty.
                if (StringHelper.trimNewlines(
                        editText.getText().toString()).length() == 0) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }

        });

        editText.setPreKeyListener(new KeyEventListener() {

            @Override
            public Boolean onKeyEvent(int keyCode, KeyEvent event) {
                // The back key is taken here: the keyboard is hidden, the activity closes, and
                // true reports it as handled; null is returned for every other key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ViewUtils.hideKeyboard(PopupReply.this,
                            editText);
                    finish();

                    return true;
                }
                return null;
            }

        });
    }

    /**
     * The extra keys "tid", "rid" and "rsid" must match the ones onCreate reads. A MainActivity
     * caller launches it without the slide animation.
     */
    public static void start(Context context, long topicId, long replyId,
                             long refReplyId) {
        Intent intent = new Intent(context, PopupReply.class);
        intent.putExtra("tid", topicId);
        intent.putExtra("rid", replyId);
        intent.putExtra("rsid", refReplyId);

        if (context instanceof MainActivity) {
            ((MainActivity) context).startActivityNoAnim(intent);
        } else {
            context.startActivity(intent);
        }
    }

    private boolean publishReply(String content) {
        UserInfo userInfo = AppSession.instance().getUserInfo();
        // Status 1 and status 2 each block sending with their own toast and return false; any
        // other status lets the reply go out.
        if (userInfo.getStatus() == 1) {
            toaster.showToast(R.string.you_have_been_forbidden_temp);
        } else if (userInfo.getStatus() == 2) {
            toaster.showToast(R.string.you_have_been_forbidden_forever);
        } else {
            PublishReplyRequest request = new PublishReplyRequest();
            request.setTid(topicId);
            request.setContent(StringHelper.trimNewlines(content));
            request.setRid(replyId);
            request.setRef_rsid(refReplyId);
            request.setAnonymous(anonymousIcon.isSelected() ? 1 : 0);

            // The request is sent but never awaited, and nothing here reads its response, so the
            // local update below runs at once whatever the server answers.
            new NetTask(ServerConfig.getUrlPublishReply(),
                    request, PublishReplyResponse.class,
                    null).execute();

            // add reply to dataCache immediately
            TopicLite recommend = AppSession.instance()
                    .getDataCache().findTopic(topicId);
            // When the topic is not cached, only an error is logged: true is still returned, and
            // the composer stays open with its text.
            if (recommend == null) {
                Logger.error("PopupReply",
                        "after reply:topic not found");
                return true;
            }

            // The local copy carries only the user's nickname and the content already put into the
            // request; no other field is set here.
            Reply reply = new Reply();
            reply.setNickname(AppSession.instance().getUserInfo()
                    .getNickname());
            reply.setContent(request.getContent());
            recommend.appendReply(reply);

            // finish() runs before the event is posted, so listeners get the event while the
            // composer is already closing and its keyboard is hidden.
            finish();
            // send finish event
            EventBus.getDefault().post("reply_published");

            return true;
        }
        return false;
    }

    @Override
    public void OnSoftPop(int keyBoardHeight) {
        Logger.debug("PopupReply", "OnSoftPop" + keyBoardHeight);
    }

    @Override
    public void OnSoftClose(int keyBoardHeight) {
        Logger.debug("PopupReply", "OnSoftClose" + keyBoardHeight);
    }

    @Override
    public void OnSoftChanegHeight(int showHeight) {
        Logger.debug("PopupReply", "OnSoftChanegHeight" + showHeight);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug("PopupReply", "dispatchKeyEvent:" + event);

        // Any back key event, down or up, calls finish, and the event is still passed on to super
        // afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // Hides the keyboard before the window goes, for every caller: the send path, both back
        // key handlers and the default onBackPressed.
        ViewUtils.hideKeyboard(this, editText);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the send button and the anonymous icon get this listener, so any other view here is
        // the icon.
        if (v == sendButton) {
            String content = StringHelper.trimNewlines(editText
                    .getText().toString());
            // Checked again here although the button is off for empty text; the trimmed text is
            // what gets passed on.
            if (content.length() == 0) {
                toaster.showToast(R.string.please_input_reply_content);
            } else {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    publishReply(content);
                } else {
                    toaster.showToast(R.string.please_connect_network);
                }
            }
        } else {
            // Any running animation is cleared before the switch, and the toast reads the
            // selection inside the switcher callback, not before the switch.
            anonymousIcon.clearAnimation();
            anonymousIcon.switchSelected(!anonymousIcon.isSelected(),
                    new SwitcherListener() {

                        @Override
                        public void onSwitcherChanged(
                                ImageSwitcher switcher) {
                            if (anonymousIcon.isSelected()) {
                                toaster.showToast(R.string.anonymous_mode_enabled);
                            } else {
                                toaster.showToast(R.string.anonymous_mode_disabled);
                            }
                        }

                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setContentView(R.layout.popup_reply);

        Intent intent = getIntent();
        topicId = intent.getLongExtra("tid", -1);
        replyId = intent.getLongExtra("rid", -1);
        refReplyId = intent.getLongExtra("rsid", -1);

        rootLayout = (ResizeLayout) findViewById(R.id.root);
        editText = (EditTextEx) rootLayout
                .findViewById(R.id.et_reply);
        sendButton = rootLayout.findViewById(R.id.send);
        anonymousIcon = (ImageSwitcher) rootLayout
                .findViewById(R.id.anonymous_icon);

        rootLayout.setOnResizeListener(this);
        setupListeners();
        ViewUtils.showKeyboard(this, editText);
        // Starts off because the editor is empty; the TextWatcher turns it on with the first edit
        // that leaves real text.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        anonymousIcon.setOnClickListener(this);

        toaster = new ToastHelper(this);
    }

}
