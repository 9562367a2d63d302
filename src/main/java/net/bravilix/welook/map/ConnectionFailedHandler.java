/*
 * Receives Google API client connection failures for a MapController. onConnectionFailed takes no
 * action, so a failed connection is neither retried nor reported from here.
 */
package net.bravilix.welook.map;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class ConnectionFailedHandler implements GoogleApiClient.OnConnectionFailedListener {
    final MapController controller;
    ConnectionFailedHandler(MapController controller){
        this.controller=controller;
    }
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

}
