// Stand-in for com.google.android.gms.maps.model.GroundOverlay (Google Maps Android API): an
// image laid on the map over a box of the world. Equality is identity.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    /** The map that holds an overlay; implemented by the GoogleMap stand-in. */
    public interface Host {
        void removeGroundOverlay(GroundOverlay o);
    }

    private final Host host;
    private final GroundOverlayOptions options;

    public GroundOverlay(Host host, GroundOverlayOptions options) {
        this.host = host;
        this.options = options;
    }

    public GroundOverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        host.removeGroundOverlay(this);
    }
}
