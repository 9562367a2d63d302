/*
 * A GeoPoint that also carries a title, full and short address, category and website, filled in by
 * the map helper's geocoding. It can also give its coordinates as integer microdegrees.
 */
package net.bravilix.welook.map2;

/**
 * A place: a point with the names and address a place search or reverse geocode gives for it.
 */
public class PoiItem2 extends GeoPoint {
    private String title;
    private String address;
    private String shortAddress;
    private String category;
    private String website;

    public PoiItem2() {
    }

    public PoiItem2(double lon, double lat) {
        super(lon, lat);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Truncates toward zero: 31.2345678 gives 31234567 and −0.0000005 gives 0; ±180° still fits in
     * an int.
     */
    public int getLatE6() {
        return (int) (getLatitude() * 1e6);
    }

    public int getLonE6() {
        return (int) (getLongitude() * 1e6);
    }

    @Override
    public String toString() {
        // The title and "/address" follow the point with no separator, for example
        // (10.0,20.0)Cafe/1 Main St.
        return super.toString() + (title == null ? "" : title) + (address == null ? "" : "/" + address);
    }
}
