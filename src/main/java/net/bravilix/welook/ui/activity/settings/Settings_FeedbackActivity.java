package net.bravilix.welook.ui.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.fb.d.d;
import com.umeng.fb.d.f;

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
	
	com.umeng.fb.d.a_2 feedbackConversation;

	@Override
	protected void initData() {
		super.initData();
		titleText.setText(R.string.feedback);
	}
	
	/**
	 * Unsent text is kept in the session map, keyed by resource ids cast to long. An empty field
	 * leaves any earlier saved value in place. Submitting calls finish, not this method, so
	 * submitted text is not saved here.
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
			// Trimming makes whitespace-only content count as empty.
			final String content = contentEdit.getText().toString().trim();
			final String contact = contactEdit.getText().toString().trim();
			
			if (!NetworkUtils.isConnected(this)) {
				showToast(R.string.please_connect_network);
				return;
			}
			
			if (TextUtils.isEmpty(content)) {
				showToast(R.string.please_input_feedback_content);
				return;
			}
			
			// Disabled so a second click cannot submit twice.
			v.setEnabled(false);
			final com.umeng.fb.a_2 conversation = new com.umeng.fb.a_2(this);
			if(TextUtils.isEmpty(contact)) {
				feedbackConversation = conversation.b();
			} else {
				feedbackConversation = conversation.a(contact);
				if(feedbackConversation == null) {
					feedbackConversation = conversation.b();
				}
			}
			
			d userReply = new d("", "", "", 0);
			userReply.a = content;
			
			if(!TextUtils.isEmpty(contact)) {
				f uInfo = new f();
				Map<String, String> content_m = uInfo.c();
				content_m.put("plain", contact);
				uInfo.a(content_m);
				conversation.a(uInfo);
			}
			
			feedbackConversation.a(content);
			showToast(R.string.submit_feedback_success);
			// The activity finishes before the send thread starts. The thread keeps running
			// afterwards and still posts its follow-up call to the UI thread.
			finish();
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					
					
					// This call runs off the main thread. The call after it is posted back to the
					// UI thread.
					conversation.d();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							feedbackConversation.a(new com.umeng.fb.b_2() {
								
								@Override
								public void b(List<d> arg0) {
									
								}
								
								@Override
								public void a(List<d> arg0) {
									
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
