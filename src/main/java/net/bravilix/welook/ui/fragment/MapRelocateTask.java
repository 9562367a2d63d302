/*
 * Runnable that asks the owning MapFragment's map controller to locate the device, passing the
 * fragment's activity, 1000 and the fragment itself as the callback.
 */
package net.bravilix.welook.ui.fragment;

import android.support.v4.app.FragmentActivity;

class MapRelocateTask implements Runnable {
    final MapFragment owner;

    MapRelocateTask(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void run() {
        this.owner.mapController.locateMyLocation((FragmentActivity) this.owner.getActivity(), 1000, this.owner);
    }
}
