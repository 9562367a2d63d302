/*
 * Keeps a view, its animation and the owning CityListActivity together; it has no behaviour of its
 * own.
 */
package net.bravilix.welook.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class CityListAnimHolder {
    View view;
    final CityListActivity owner;
    Animation animation;

    CityListAnimHolder(CityListActivity cityListActivity, View view, Animation animation) {
        this.owner = cityListActivity;
        this.view = view;
        this.animation = animation;
    }
}
