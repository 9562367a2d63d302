/*
 * Collects a feedback message and an optional contact and submits them through the Umeng feedback
 * agent. Unsent text is parked in the session map on back and restored by initData on the next
 * visit. Submitting checks the network and the content, adds the message to a conversation and
 * closes the screen. A worker thread then updates the user info and syncs the conversation.
 */
package net.bravilix.welook.ui.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.List;
import java.util.Map;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.net.NetworkUtils;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.ui.common.BaseActivity;

@LayoutBinding(layout = R.layout.activity_settings_feedback)
public class Settings_FeedbackActivity extends BaseActivity {
	
	@ViewBinding(id = R.id.back, clickable = true)
	View backView;
	@ViewBinding(id = R.id.title_text, clickable = true)
	TextView titleText;
	@ViewBinding(id = R.id.submit, clickable = true)
	View submitButton;
	@ViewBinding(id = R.id.content_edit)
	EditText contentEdit;
	@ViewBinding(id = R.id.contact_edit)
	EditText contactEdit;
	
	Conversation feedbackConversation;

	@Override
	protected void initData() {
		super.initData();
		titleText.setText(R.string.feedback);
		// remove both returns and deletes each draft, so a saved draft is restored at most once.
		contentEdit.setText(AppSession.instance().getUserNames().remove((long) R.id.feedbackContent));
		contactEdit.setText(AppSession.instance().getUserNames().remove((long) R.id.feedbackPhone));
	}
	
	/**
	 * Unsent text is kept in the session map, keyed by resource ids cast to long, until initData
	 * puts it back. Submitting calls finish, not this method, so submitted text is not saved here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		String content = contentEdit.getText().toString();
		String contact = contactEdit.getText().toString();
		
		// Keep unsent input for the next visit
		if (!TextUtils.isEmpty(content)) {
			AppSession.instance().getUserNames().put((long) R.id.feedbackContent, content);
		}
		
		if (!TextUtils.isEmpty(contact)) {
			AppSession.instance().getUserNames().put((long) R.id.feedbackPhone, contact);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			// Both fields are trimmed, so content made only of spaces counts as empty and is
			// rejected below.
			final String content = contentEdit.getText().toString().trim();
			final String contact = contactEdit.getText().toString().trim();
			
			if (!NetworkUtils.isNetworkAvailable(this)) {
				onErrorCode(R.string.please_connect_network);
				return;
			}
			
			if (TextUtils.isEmpty(content)) {
				onErrorCode(R.string.please_input_feedback_content);
				return;
			}
			
			// The button is disabled once the checks pass, so a second tap cannot submit the same
			// text again.
			v.setEnabled(false);
			final FeedbackAgent conversation = new FeedbackAgent(this);
			// A non-empty contact is first tried as a conversation id. With no match, or no
			// contact, the default conversation is used.
			if(TextUtils.isEmpty(contact)) {
				feedbackConversation = conversation.getDefaultConversation();
			} else {
				feedbackConversation = conversation.getConversationById(contact);
				if(feedbackConversation == null) {
					feedbackConversation = conversation.getDefaultConversation();
				}
			}
			
			Reply userReply = new Reply("", "", "", 0);
			userReply.content = content;
			
			// The contact goes into the agent's user info under the "plain" key only when one was
			// given.
			if(!TextUtils.isEmpty(contact)) {
				UserInfo uInfo = new UserInfo();
				Map<String, String> content_m = uInfo.getContact();
				content_m.put("plain", contact);
				uInfo.setContact(content_m);
				conversation.setUserInfo(uInfo);
			}
			
			// The content is added to the conversation and the success message shown before the
			// screen closes; sending happens later, in the thread below.
			feedbackConversation.addUserReply(content);
			onErrorCode(R.string.submit_feedback_success);
			finish();
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					
					
					// updateUserInfo runs on this worker thread. The sync is then posted to the UI
					// thread with listeners that ignore both sent and received replies.
					conversation.updateUserInfo();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							feedbackConversation.sync(new SyncListener() {
								
								@Override
								public void onSendUserReply(List<Reply> arg0) {
									
								}
								
								@Override
								public void onReceiveDevReply(List<Reply> arg0) {
									
								}
							});
							
						}
					});
					
				}
				
			}).start();
		} else if (backView == v) {
			onBackPressed();
		}
		
		
	}

}
