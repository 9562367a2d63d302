// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API), on the
// support library's Fragment. Its view is a MapSurface drawing the GoogleMap it holds; getMap()
// never returns null.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapSurface(inflater.getContext(), map);
    }

    public GoogleMap getMap() {
        return map;
    }
}
