/*
 * Gives a plain object, not a View or Fragment, that a host inflates through createView. The
 * object keeps rootView so later calls reuse it. createView injects views, then runs initViews,
 * initData, initListeners and initEvents in that order. The lifecycle methods are empty for the
 * host to forward calls into. setActivity must be called before startHostActivity, getInflater or
 * getActivity are used.
 */
package net.bravilix.welook.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.inject.ViewInjector;

public abstract class BaseView implements View.OnClickListener {
	protected View rootView;
	Activity activity;

	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout id comes from the LayoutBinding annotation; when it is missing or 0, rootView
		// stays null.
		if (rootView == null) {
			LayoutBinding binding = getClass().getAnnotation(LayoutBinding.class);
			if (binding != null && binding.layout() != 0) {
				rootView = inflater.inflate(binding.layout(), container, false);
			}
		} else {
			// Reuse requires rootView to still be attached: unlike BaseFragment, nothing catches a
			// null parent here.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}

		ViewInjector.getInstance().injectViews(this, rootView, true);

		initViews();
		initData();
		initListeners();
		initEvents();
		return rootView;
	}

	protected void initEvents() {

	}

	protected void initViews() {

	}

	protected void initListeners() {

	}

	protected void initData() {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onSaveState(Bundle saveState) {

	}

	public void onRestoreState(Bundle saveState) {

	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void onActivityCreated(Bundle savedInstanceState) {

	}

	public void startHostActivity(Intent intent) {
		activity.startActivity(intent);
	}

	/**
	 * savedState is ignored; the inflater always comes from the host activity.
	 */
	public LayoutInflater getInflater(Bundle savedState) {
		return activity.getLayoutInflater();
	}

	public View getRootView() {
		return rootView;
	}

	public Activity getActivity() {
		return activity;
	}

}
