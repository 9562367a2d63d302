/*
 * Simple walkthrough page that inflates the layout resource given to newInstance.
 */
package net.bravilix.welook.ui.fragment.walkthough;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WalkThoughPageImage extends Fragment {

	private int layoutRes;

	public static WalkThoughPageImage newInstance(int layoutRes) {
		WalkThoughPageImage f = new WalkThoughPageImage();
		f.layoutRes = layoutRes;
		return f;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The id lives only in the field and not in arguments, so a fragment whose field is zero
		// returns an empty LinearLayout.
		if (layoutRes == 0) {
			return new LinearLayout(getActivity());
		}
		return inflater.inflate(layoutRes, container, false);
	}

}
