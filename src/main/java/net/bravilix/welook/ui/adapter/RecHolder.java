/*
 * Caches the recommendation row's root and follow text for view reuse.
 */
package net.bravilix.welook.ui.adapter;

import android.view.View;
import android.widget.TextView;

class RecHolder {

    View root;
    TextView followText;
}
