/*
 * Holds a rectangular geographic area as a south-west and a north-east corner, computes its
 * midpoint and tests whether a point lies inside it. Longitude can wrap across the 180th meridian.
 * When the south-west longitude exceeds the north-east one, contains splits the area into two
 * boxes that meet at ±180.
 */
package net.bravilix.welook.map;

import net.bravilix.welook.map2.GeoPoint;

public class MapBounds {
    public GeoPoint southWest = null;

    public GeoPoint northEast = null;

    public MapBounds(double lonSW, double latSW, double lonNE, double latNE) {
        southWest = new GeoPoint(lonSW, latSW);
        northEast = new GeoPoint(lonNE, latNE);
    }

    public MapBounds(GeoPoint southWest, GeoPoint ne) {
        this.southWest = southWest;
        this.northEast = ne;
    }

    /**
     * Returns null when either corner is null. Otherwise it returns the arithmetic midpoint of
     * each axis, e.g. SW (10,40) and NE (20,50) give (15,45).
     */
    public GeoPoint getCenter() {
        GeoPoint center;
        if ((this.northEast) == null || this.southWest == null) {
            center = null;
        } else {
            double halfSpanLon = (this.northEast.getLongitude() - this.southWest
                    .getLongitude()) / 2;
            double halfSpanLat = (this.northEast.getLatitude() - this.southWest
                    .getLatitude()) / 2;
            double lon = this.southWest.getLongitude() + halfSpanLon;
            double lat = halfSpanLat + this.southWest.getLatitude();
            center = new GeoPoint(lon, lat);
        }
        return center;
    }

    public boolean contains(GeoPoint point) {

        boolean contained=false;
        // Wrapped case, e.g. SW lon 170 and NE lon -170: the point is tested against [170,180] and
        // [-180,-170], both with the same latitude range.
        if (this.southWest.getLongitude()
                > this.northEast.getLongitude()) {
            MapBounds bounds1 = new MapBounds(
                    this.southWest.getLongitude(),
                    this.southWest.getLatitude(), 180.0,
                    this.northEast.getLatitude());
            MapBounds bounds2 = new MapBounds(-180.0,
                    this.southWest.getLatitude(), this.northEast.getLongitude(),
                    this.northEast.getLatitude());
            contained= bounds1.contains(point) || bounds2.contains(point);
        } else {
            // Edges are inclusive. Unlike getCenter, this method has no null checks, so a null
            // corner or a null point throws here.
            contained=point.getLatitude() >= this.southWest.getLatitude()
                    && point.getLatitude() <= this.northEast.getLatitude()
                    && point.getLongitude() >= this.southWest.getLongitude()
                    && point.getLongitude() <= this.northEast.getLongitude();
        }

        return contained;
    }

    @Override
    public String toString() {
        return "["
                + (this.southWest == null ? "()" : this.southWest)
                + "-"
                + (this.northEast == null ? "()" : this.northEast)
                + "]";
    }

}
