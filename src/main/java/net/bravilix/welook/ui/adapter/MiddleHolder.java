/*
 * Caches a content row's author header, time, text, vote count, image grid and video web view so
 * recycled rows rebind without new lookups.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravilix.welook.ui.views.ImageGridView;
import net.bravilix.welook.ui.views.MyWebView;

class MiddleHolder {

    View root;
    ImageView headImage, addressIcon;
    View nameContainer, divider;
    TextView nameText, timeText;
    TextView contentText;
    TextView countText;
    ImageGridView imageGrid;
    View webWrapper;
    MyWebView webView;
}
