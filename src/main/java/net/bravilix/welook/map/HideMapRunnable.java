/*
 * MapOverlay.attach runs this after a delay to set the overlay's root view to GONE, which also
 * removes it from layout.
 */
package net.bravilix.welook.map;

import android.view.View;

class HideMapRunnable implements Runnable {
    final MapOverlay overlay;

    HideMapRunnable(MapOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        overlay.rootView.setVisibility(View.GONE);
    }

}
