/*
 * Builds the signed-out user-center screen inside a given container and sends taps on its login
 * and register buttons to LoginActivity and RegisterActivity. The constructor clears the
 * container, inflates the layout unattached, looks up the views itself and then adds the root, so
 * the container ends up holding only this screen. Results come back to the host activity's
 * onActivityResult under request code 2008 for login and 2009 for register.
 */
package net.bravilix.welook.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicBoolean;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.activity.accounts.LoginActivity;
import net.bravilix.welook.ui.activity.accounts.RegisterActivity;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

@LayoutBinding(layout = R.layout.fragment_user_center_login)
public class UserCenterLoginView implements View.OnClickListener {

	boolean shown = false;

	int state = 0;

	int mode = 0;

	int count = 0;

	private AtomicBoolean firstLoad = new AtomicBoolean(true);

	Activity activity;

	View rootView;

	@ViewBinding(id = R.id.scroll_image, clickable = true)
	ImageView scrollImage;

	@ViewBinding(id = R.id.login, clickable = true)
	View loginButton;

	@ViewBinding(id = R.id.register, clickable = true)
	View registerButton;

	public UserCenterLoginView(Activity activity, LayoutInflater inflater, ViewGroup container) {
		this.activity = activity;

		container.removeAllViews();

		// attachToRoot is false so the root is added explicitly at the end, after its buttons are
		// wired.
		rootView = inflater.inflate(R.layout.fragment_user_center_login, container, false);
		scrollImage = (ImageView) rootView.findViewById(R.id.scroll_image);
		loginButton = rootView.findViewById(R.id.login);
		registerButton = rootView.findViewById(R.id.register);

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		container.addView(rootView);
	}

	/**
	 * Leaves the activity and all views null, so nothing is inflated or wired.
	 */
	public UserCenterLoginView() {
	}

	public void refresh() {
	}

	private void launchActivity(Intent intent, int flag) {
		getActivity().startActivityForResult(intent, flag);
	}

	@Override
	public void onClick(View view) {
		if(view == loginButton) {
			launchActivity(new Intent(getActivity(), LoginActivity.class), 2008);
		} else if(view == registerButton) {
			launchActivity(new Intent(getActivity(), RegisterActivity.class), 2009);
		}
	}

	private Activity getActivity() {
		return activity;
	}
}
