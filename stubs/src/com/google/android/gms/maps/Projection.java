// Stand-in for com.google.android.gms.maps.Projection (Google Maps Android API): Web-Mercator
// mapping between the world and the map view's pixels, centred on the camera target. The world is
// tileSize * 2^zoom pixels wide.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private static final double MAX_LAT = 85.05112878;

    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    /**
     * The camera here has no bearing or tilt, so this stub maps a flat, north-up Mercator view,
     * unlike the real Projection, which follows the camera's bearing and tilt.
     */
    Projection(CameraPosition camera, int width, int height, double tileSize) {
        this.worldSize = tileSize * Math.pow(2, camera.zoom);
        this.width = width;
        this.height = height;
        this.centerX = worldX(camera.target.longitude);
        this.centerY = worldY(camera.target.latitude);
    }

    private double worldX(double lon) {
        return (lon + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng p) {
        double dx = worldX(p.longitude) - centerX;
        if (dx > worldSize / 2) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2) {
            dx += worldSize;
        }
        double dy = worldY(p.latitude) - centerY;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point p) {
        double x = centerX + p.x - width / 2.0;
        double y = Math.max(0, Math.min(worldSize, centerY + p.y - height / 2.0));
        double lon = x / worldSize * 360.0 - 180.0;
        double lat = 90.0 - 360.0 * Math.atan(Math.exp((y / worldSize - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, lon);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng sw = nearLeft;
        LatLng ne = farRight;
        if (width >= worldSize) {
            sw = new LatLng(nearLeft.latitude, -180.0);
            ne = new LatLng(farRight.latitude, 179.999999);
        }
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(sw, ne));
    }
}
