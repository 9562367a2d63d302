/*
 * Edits the user's notification switches, which are held as one integer bit set. initData copies
 * the bit set from the session's user info and binds each row to one bit with bindSwitch. Each
 * switch change XORs its bit into notifyFlags. When the screen finishes with a changed value,
 * onPause stores it locally, sends it to the server and starts or stops push. bindSwitch reads
 * notifyFlags, so the flags must be loaded before any row is bound.
 */
package net.bravilix.welook.ui.activity.settings;

import android.view.View;
import android.widget.TextView;

import com.push.PushDispatcher;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ModifyUserInfoRequest;
import net.bravilix.welook.protocol.bean.ModifyUserInfoResponse;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.ui.views.SlideButton;
import net.bravilix.welook.ui.views.SlideListener;

@LayoutBinding(layout = R.layout.activity_settings_notify)
public class Settings_NotifyActivity extends BaseActivity implements SlideListener {

	@ViewBinding(id = R.id.back, clickable = true)
	View backButton;
	@ViewBinding(id = R.id.title_text, clickable = true)
	TextView titleText;
	@ViewBinding(id = R.id.detail_setting, clickable = true)
	View detailView;
	@ViewBinding(id = R.id.new_message, clickable = true)
	View newMessageView;
	@ViewBinding(id = R.id.alert, clickable = true)
	View alertView;
	@ViewBinding(id = R.id.vibrate, clickable = true)
	View vibrateView;
	@ViewBinding(id = R.id.reply, clickable = true)
	View replyView;
	@ViewBinding(id = R.id.praise, clickable = true)
	View praiseView;
	@ViewBinding(id = R.id.followed, clickable = true)
	View followedView;
	@ViewBinding(id = R.id.message_from_stranger, clickable = true)
	View messageFromStrangerView;
	
	// bit set of the enabled notifications, one bit per switch
	int notifyFlags = 0;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_message) {
		} else if (v.getId() == R.id.alert) {
			
		} else if (v.getId() == R.id.vibrate) {
			
		} else if (v.getId() == R.id.reply) {
			
		} else if (v.getId() == R.id.praise) {
			
		} else if (backButton == v) {
			onBackPressed();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing keeps a pause that only moves the screen to the background from saving. The
		// comparison skips the save and the request when nothing changed.
		if (isFinishing() && notifyFlags != AppSession.instance().getUserInfo().getNotify()) {
			AppSession.instance().getUserInfo().setNotify(notifyFlags);
			AppSession.instance().getUserInfo().record();
		
			ModifyUserInfoRequest request = new ModifyUserInfoRequest();
			request.setNotify(notifyFlags);
			NetTask task = new NetTask(ServerConfig.getUrlModifyUserInfo(), request, ModifyUserInfoResponse.class, null);
			task.execute();
			
			// push stays on only when new message notify and praise or reply notify are enabled
			if ((notifyFlags & 1) != 0 && (((notifyFlags & 0x10) != 0) || (notifyFlags & 8) != 0)) {
				// For example, flags 0x09 (bits 1 and 8) or 0x11 (bits 1 and 16) start push. Flags
				// 0x18 lack bit 1 and stop it.
				PushDispatcher.getInstance().getPushClient().startPush(this);
			} else {
				PushDispatcher.getInstance().getPushClient().stopPush(this);
			}
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		titleText.setText(R.string.tip_and_notify);
		notifyFlags = AppSession.instance().getUserInfo().getNotify();
		
		// Bit 1 (new message) decides whether the detail rows are visible. The same test is
		// repeated in onCheckedChange.
		boolean on = (notifyFlags & 1) != 0;
		bindSwitch(newMessageView, R.string.new_message_notify, 1);
		if (on) {
			detailView.setVisibility(View.VISIBLE);
		} else {
			detailView.setVisibility(View.GONE);
		}
		bindSwitch(alertView, R.string.new_message_alert, 2);
		bindSwitch(vibrateView, R.string.new_message_vibrate, 4);
		bindSwitch(replyView, R.string.new_message_reply, 8);
		bindSwitch(praiseView, R.string.new_message_praise, 16);
		bindSwitch(messageFromStrangerView, R.string.message_from_stringer, 32);
		bindSwitch(followedView, R.string.followed, 64);
	}
	
	/**
	 * The mask is boxed as an Integer because it is stored as the SlideButton's tag.
	 * onCheckedChange casts it back, so the tag must stay an Integer. The initial setStatus runs
	 * before this activity is registered as the state listener.
	 */
	private void bindSwitch(View container, int labelTextId, Integer notify) {
		TextView tv = (TextView)container.findViewById(R.id.text);
		SlideButton s = (SlideButton)container.findViewById(R.id.slip);
		tv.setText(labelTextId);
		s.setStatus((notifyFlags & notify) != 0, false);
		new NotifyToggleListener(this, container);
		s.setTag(notify);
		s.setStateChangeListener(this);
	}

	@Override
	public void onCheckedChange(SlideButton view, boolean checked) {
		int flag = (Integer)view.getTag();
		// XOR flips the bit rather than setting it from checked. With flags 0x13, turning reply on
		// gives 0x13 ^ 8 = 0x1B. The flags stay right only when each callback matches a real flip.
		notifyFlags ^= flag;
		if (1 == flag) {
			if (checked) {
				detailView.setVisibility(View.VISIBLE);
			} else {
				detailView.setVisibility(View.GONE);
			}
		}
	}
}
