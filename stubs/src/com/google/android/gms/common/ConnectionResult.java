// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services base): the
// reason a GoogleApiClient could not connect (the stand-in client never fails).
package com.google.android.gms.common;

public class ConnectionResult {
}
