/*
 * Builds a walkthrough page that inflates its layout and lays two tip images over it, placed
 * relative to the image with id img1. onCreateView inflates the root once and caches it.
 * addOtherViews posts a task that reads the anchor's laid-out bounds and adds both tips as
 * invisible views. startAnimations then reveals the tips one after another by scaling them up from
 * zero. It must run after that posted task has created them, since the show methods use tip1Image
 * and tip2Image directly.
 */
package net.bravilix.welook.ui.fragment.walkthough;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.witness.utils.Logger;
import com.witness.utils.display.DensityUtils;

import net.bravilix.welook.App;
import net.bravilix.welook.R;

public class WalkThoughPage4 extends Fragment {

	private int layoutRes;

	/**
	 * Fractions of the anchor image's size: the tip point sits 42.46% down its height and 18.1% in
	 * from each side, so tip1 aligns near the left side and tip2 near the right side.
	 */
	float anchorTopRatio = 0.4245769f;
	float anchorSideRatio = 0.181f;

	RelativeLayout rootLayout;
	ImageView anchorImage;
	ImageView tip1Image;
	ImageView tip2Image;

	/**
	 * Pixel offsets converted from fixed dp values at construction; they are added to or
	 * subtracted from the anchor points to get each tip's margins.
	 */
	int tip1BaseTop = DensityUtils.dpToPx(App.getContext(), 100);
	int tip2BaseTop = DensityUtils.dpToPx(App.getContext(), 100);
	int tip2BaseLeft = DensityUtils.dpToPx(App.getContext(), 113);

	float tip1LeftShift = DensityUtils.dpToPx(App.getContext(), 21);
	float tip1TopShift = DensityUtils.dpToPx(App.getContext(), 25);

	float tip2LeftShift = DensityUtils.dpToPx(App.getContext(), 29);
	float tip2TopShift = DensityUtils.dpToPx(App.getContext(), 75);

	boolean animationStarted = false;

	public static WalkThoughPage4 newInstance(int layoutRes) {
		WalkThoughPage4 f = new WalkThoughPage4();
		f.layoutRes = layoutRes;
		Bundle args = new Bundle();
		args.putInt("layoutRes", layoutRes);
		f.setArguments(args);
		return f;
	}

	public WalkThoughPage4() {
		Logger.debug("WalkThoughPage4", "construct");
	}

	private void addOtherViews() {
		Logger.debug("WalkThoughPage4", "addOtherView");
		// posted so the anchor image has been laid out before its bounds are read
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				Logger.debug("WalkThoughPage4", "addOtherView.run");
				tip1Image = new ImageView(getActivity());
				tip1Image.setImageResource(R.drawable.walk_tip1);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// left holds a vertical coordinate: anchor top 200 and height 1000 give 200 +
				// 424.58 = 624.58. left1 and left2 are the horizontal points 18.1% in from the
				// left and right edges.
				float left = anchorImage.getTop() + anchorImage.getHeight() * anchorTopRatio;
				float left1 = anchorImage.getLeft() + anchorImage.getWidth() * anchorSideRatio;
				float left2 = anchorImage.getRight() - anchorImage.getWidth() * anchorSideRatio;

				left1 = left1 - tip1LeftShift;
				lp.topMargin = (int) (left + tip1TopShift - tip1BaseTop);
				lp.leftMargin = (int) left1;
				tip1Image.setVisibility(View.INVISIBLE);
				rootLayout.addView(tip1Image, lp);

				tip2Image = new ImageView(getActivity());
				tip2Image.setImageResource(R.drawable.walk_tip2);
				lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// tip2 sits tip2TopShift further down from the same anchor point and is measured
				// from the right-side point left2.
				left1 = left2 + tip2LeftShift - tip2BaseLeft;
				left = left + tip2TopShift;
				lp.topMargin = (int) (left - tip2BaseTop);
				lp.leftMargin = (int) (left1);
				tip2Image.setVisibility(View.INVISIBLE);
				rootLayout.addView(tip2Image, lp);
			}

		});

	}

	void showTip1Anim() {
		Logger.debug("WalkThoughPage4", "showAnim");
		tip1Image.setVisibility(View.VISIBLE);
		// The pivot is tip1's bottom-right corner, so it grows out of that corner toward the upper
		// left, briefly overshooting full size.
		ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 1f);
		anim.setDuration(1000);
		anim.setInterpolator(new OvershootInterpolator(1.2f));
		tip1Image.startAnimation(anim);
	}

	void showTip2Anim() {
		Logger.debug("WalkThoughPage4", "showAnim");
		tip2Image.setVisibility(View.VISIBLE);
		ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0f,
				ScaleAnimation.RELATIVE_TO_SELF, 1f);
		anim.setDuration(1000);
		anim.setInterpolator(new OvershootInterpolator(1.2f));
		tip2Image.startAnimation(anim);
	}

	/**
	 * Tip1 starts after 300 ms and tip2 after 1300 ms, which is when tip1's 1000 ms scale-up ends.
	 */
	public void startAnimations() {
		Handler handler = new Handler();
		animationStarted = true;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showTip1Anim();

			}
		}, 300);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showTip2Anim();

			}
		}, 1300);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (layoutRes == 0 && getArguments() != null) {
			layoutRes = getArguments().getInt("layoutRes");
		}
		// The inflated root is kept across view recreations; on reuse it is detached from its old
		// parent so it can be attached again.
		if (rootLayout == null) {
			rootLayout = (RelativeLayout) inflater.inflate(layoutRes, container, false);
			anchorImage = (ImageView) rootLayout.findViewById(R.id.img1);
			addOtherViews();
		} else {
			// With no parent, the cast yields null and removeView throws; the exception is
			// swallowed and the cached view is returned unchanged.
			try {
				((ViewGroup) (rootLayout.getParent())).removeView(rootLayout);
			} catch (Exception e) {
			}

		}

		return rootLayout;
	}

}
