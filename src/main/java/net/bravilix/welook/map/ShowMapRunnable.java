/*
 * MapOverlay.attach runs this after 300 ms when initMap is set; it adds the fragment's root view
 * to the map wrapper.
 */
package net.bravilix.welook.map;

class ShowMapRunnable implements Runnable {
    final MapOverlay overlay;

    ShowMapRunnable(MapOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        overlay.mapWrapper.addView(overlay.mapFragment.getRootView());
    }

}
