// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps Android API): an
// image for a marker or overlay, here a drawable resource decoded when first drawn.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The decoded image, or null when the resource is not a bitmap. */
    public Bitmap getBitmap(Resources res) {
        if (bitmap == null && resourceId != 0) {
            try {
                bitmap = BitmapFactory.decodeResource(res, resourceId);
            } catch (RuntimeException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
