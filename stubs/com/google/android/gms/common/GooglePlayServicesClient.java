package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for Google Play Services' client interface and its connection callbacks.
 */
public interface GooglePlayServicesClient {

    void connect();

    void disconnect();

    boolean isConnected();

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
