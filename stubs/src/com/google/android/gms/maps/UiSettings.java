// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API): the map's
// controls and gestures. The stand-in draws no controls and has no zoom gestures; drags pan the
// camera.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
