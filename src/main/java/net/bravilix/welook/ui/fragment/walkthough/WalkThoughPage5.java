/*
 * Final walkthrough page: it inflates its layout, and a click on btnEnter records
 * showed_walk_though as true, starts MainActivity and finishes the host activity.
 */
package net.bravilix.welook.ui.fragment.walkthough;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.activity.MainActivity;
import net.bravilix.welook.util.PreferenceHelper;

public class WalkThoughPage5 extends Fragment implements View.OnClickListener {

	private int layoutRes;

	View enterButton;

	public static WalkThoughPage5 newInstance(int layoutRes) {
		WalkThoughPage5 f = new WalkThoughPage5();
		f.layoutRes = layoutRes;
		Bundle args = new Bundle();
		args.putInt("layoutRes", layoutRes);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onClick(View v) {
		if (v == enterButton) {
			PreferenceHelper.writeBoolean(getActivity(), "showed_walk_though", true);
			startActivity(new Intent(getActivity(), MainActivity.class));
			getActivity().finish();
		}

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A zero field means the fragment was recreated without newInstance, so the resource id is
		// read back from the arguments bundle.
		if (layoutRes == 0 && getArguments() != null) {
			layoutRes = getArguments().getInt("layoutRes");
		}
		View v = inflater.inflate(layoutRes, container, false);
		enterButton = v.findViewById(R.id.btnEnter);
		enterButton.setOnClickListener(this);
		return v;
	}

}
