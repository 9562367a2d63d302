// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services base): the
// reason a GoogleApiClient could not connect.
package com.google.android.gms.common;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
