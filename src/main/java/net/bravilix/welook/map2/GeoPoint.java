/*
 * A mutable longitude and latitude in degrees; the no-argument constructor leaves both at 0.
 */
package net.bravilix.welook.map2;

/**
 * A geographic point in degrees. The two-argument constructor takes the longitude first.
 */
public class GeoPoint {
    private double latitude;
    private double longitude;

    public GeoPoint() {
    }

    public GeoPoint(double lon, double lat) {
        this.longitude = lon;
        this.latitude = lat;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Aliases of getLatitude and getLongitude.
     */
    public double getLat() {
        return latitude;
    }

    public double getLon() {
        return longitude;
    }

    @Override
    public String toString() {
        // Longitude comes first, matching the constructor's order: (lon,lat).
        return "(" + longitude + "," + latitude + ")";
    }
}
