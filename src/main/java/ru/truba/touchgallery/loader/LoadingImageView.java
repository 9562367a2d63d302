/*
 * Stacks a centred progress bar over a full-size image in a FrameLayout. Both children are public,
 * so a loader can fill the image and drive and hide the bar directly.
 */
package ru.truba.touchgallery.loader;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/** An image with a progress bar shown over it while the image loads. */
public class LoadingImageView extends FrameLayout {
    public final ImageView imageView;
    public final ProgressBar progressBar;

    public LoadingImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The horizontal style draws a determinate bar, and a max of 100 lets callers pass
        // percentages.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The bar is half the screen width, 360 px on a 720 px wide screen, whatever size the page
        // itself has.
        int w = context.getResources().getDisplayMetrics().widthPixels / 2;
        addView(progressBar, new LayoutParams(w, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
