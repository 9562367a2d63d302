// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API): a marker the
// GoogleMap stand-in keeps and draws. Equality is identity.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map that holds a marker; implemented by the GoogleMap stand-in. */
    public interface Host {
        void removeMarker(Marker m);

        void showInfoWindow(Marker m);

    }

    private final Host host;
    private final MarkerOptions options;
    private LatLng position;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.options = options;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void remove() {
        host.removeMarker(this);
    }
}
