// Stand-in for com.google.android.gms.maps.model.GroundOverlayOptions (Google Maps Android API).
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private float transparency;
    private BitmapDescriptor image;
    private LatLngBounds bounds;

    public GroundOverlayOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /**
     * The value is stored unchecked, while the real API throws IllegalArgumentException for a
     * transparency outside 0 to 1.
     */
    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getTransparency() {
        return transparency;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
