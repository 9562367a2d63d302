// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API): a camera move
// the GoogleMap stand-in applies to its current camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition target;

    CameraUpdate(CameraPosition target) {
        this.target = target;
    }

    CameraPosition apply(CameraPosition current) {
        return target;
    }
}
