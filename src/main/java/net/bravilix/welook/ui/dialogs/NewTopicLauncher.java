/*
 * Opens the new-topic screen, either directly or through a two-item photo menu. The menu's item
 * ids are NewTopicActivity type constants, so the tapped id becomes the type argument of
 * startNewTopic. startNewTopic fills the intent from the topic when one is given, and otherwise
 * puts in only the type. When the session has contact settings, their location replaces any
 * location already set. The activity is then started for a result with request code 2001.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.ui.activity.NewTopicActivity;

public class NewTopicLauncher {

	public static void showPhotoMenu(final Activity activity, final Topic topic){
		PopupMenuDialog dialog = new PopupMenuDialog(activity);
		dialog.addItem(R.string.photo_p, R.drawable.select_from_ps, NewTopicActivity.TYPE_PHOTO_P);
		dialog.addItem(R.string.burst_photo, R.drawable.select_from_camera, NewTopicActivity.TYPE_PHOTO);	

		dialog.dismissOnClick =true;
		// The row height reuses the 65dp POPUP_WIDTH constant.
		dialog.itemHeight=PopupMenuDialog.POPUP_WIDTH;
				dialog.setItemClickListener(new OnMenuItemClickListener() {
					
					@Override
					public void onItemSelected(Dialog dialog, int position, int id) {
						startNewTopic(activity, topic, id);
					}
				});
		dialog.show();
	}
	
	public static void startNewTopic(Activity activity, Topic topic, int type){
		startNewTopic(activity, topic, type, 0);
	}
	
	public static void startNewTopic(Activity activity, Topic topic, int type, long aid){
		Intent intent = new Intent(activity, NewTopicActivity.class);
		// With a topic, its post mode is sent and the type argument is ignored.
		if(topic !=null) {
			intent.putExtra("myLocationLat", topic.getLat());
			intent.putExtra("myLocationLon", topic.getLon());
			intent.putExtra("title", topic.getTitle());
			intent.putExtra("tid", topic.getTid());
			intent.putExtra("address", topic.getLocation());
			intent.putExtra("type", topic.getPost_mode());
		} else {
			intent.putExtra("type", type);
		}
		// Written after the topic block, so these coordinates replace the topic's.
		if (AppSession.instance().contactSettings != null) {
			intent.putExtra("myLocationLat", AppSession.instance().contactSettings.getLatitude());
			intent.putExtra("myLocationLon", AppSession.instance().contactSettings.getLongitude());
		}
		
		if(aid !=0)
			intent.putExtra("aid", aid);
		activity.startActivityForResult(intent, 2001);
	}
}
