/*
 * Serves as the fragment base: the layout named by a LayoutBinding annotation is inflated once and
 * kept in rootView. When onCreateView runs again, the same view is detached from its old parent
 * and returned. Each call injects views and runs bindViews, initData, initViews and initListeners
 * in that order, then marks viewCreated. onDetach clears the support Fragment's child fragment
 * manager by reflection.
 */
package net.bravilix.welook.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.inject.ViewInjector;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected boolean viewCreated = false;
	protected View rootView;

	protected void bindViews() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the annotation is missing or its layout is 0, rootView stays null and null is
		// returned.
		if (rootView == null) {
			LayoutBinding binding = getClass().getAnnotation(LayoutBinding.class);
			if (binding != null && binding.layout() != 0) {
				rootView = inflater.inflate(binding.layout(), container, false);
			}
		} else {
			// reuse the existing view after detaching it from its old parent
			try {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			} catch (Exception e) {
			}
		}

		ViewInjector.getInstance().injectViews(this, rootView, true);
		bindViews();
		// Data is loaded before views are set up here, which is the reverse of BaseView.
		initData();
		initViews();
		initListeners();

		// This is set only after all hooks have run, and nothing here sets it back to false.
		viewCreated = true;
		return rootView;
	}

	protected void initViews() {
	}

	protected void initListeners() {
	}

	protected void initData() {
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// reset the child fragment manager held by the support Fragment
		try {
			// The field name is looked up at run time; if the support library lacks it, detaching
			// throws a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
