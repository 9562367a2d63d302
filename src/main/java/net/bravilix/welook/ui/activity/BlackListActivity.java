/*
 * Lists the logged-in user's blacklist by hosting a FriendFragment_Friend set to the black-list
 * type and the session uid. The layout comes from LayoutBinding, and the back button finishes the
 * screen.
 */
package net.bravilix.welook.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.R;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.fragment.FriendFragment_Friend;

@LayoutBinding(layout = R.layout.activity_black_list)
public class BlackListActivity extends BaseFragmentActivity {

	@ViewBinding(id = R.id.back, clickable = true)
	View backView;

	@ViewBinding(id = R.id.title_text)
	TextView titleView;

	FriendFragment_Friend friendFragment;

	/**
	 * Type, uid and auto-load are set on the fragment before the transaction adds it to
	 * R.id.content, so the settings exist when it attaches.
	 */
	@Override
	protected void initViews() {
		friendFragment = new FriendFragment_Friend();
		friendFragment.setType(Friend.Type.TYPE_BLACK_LIST.value);
		friendFragment.setUid(AppSession.instance().getUid());
		friendFragment.setAutoLoad(true);

		titleView.setText(R.string.black_list);

		getSupportFragmentManager().beginTransaction().add(R.id.content, friendFragment).commit();

	}

	@Override
	public void onClick(View v) {
		if (backView == v) {
			finish();
		}
	}
}
