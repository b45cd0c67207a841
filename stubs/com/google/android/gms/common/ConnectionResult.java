package com.google.android.gms.common;

/**
 * Stand-in for Google Play Services' connection result: the reason a client could not connect.
 */
public class ConnectionResult {
}
