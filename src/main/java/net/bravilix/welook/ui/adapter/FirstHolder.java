/*
 * Caches a title row's root, title text and cover image for reuse.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FirstHolder {

    View root;
    TextView titleText;
    ImageView titleImage;
}
