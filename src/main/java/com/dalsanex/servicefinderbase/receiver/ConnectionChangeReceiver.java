package com.dalsanex.servicefinderbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports connectivity changes to the rest of the app as a boolean extra on a separate
 * ACTION_NETWORK_CHANGE broadcast.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    public static final String ACTION_NETWORK_CHANGE = "NetworkChangeAction";
    public static final String CONNECTED_TO_NETWORK = "ConnectedToNetwork";

    /**
     * Broadcast receiver that sends out a broadcast when the connectivity state changes
     * (e.g. from connected to not connected and vice versa)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Check the connectivity state
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network can be null when no network is available.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // Put a boolean with the network state into the intent
        Intent i = new Intent(ACTION_NETWORK_CHANGE);
        // A missing network, or one that is not connected yet or any more, is reported as
        // disconnected.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            i.putExtra(CONNECTED_TO_NETWORK, false);
        } else {
            i.putExtra(CONNECTED_TO_NETWORK, true);
        }

        // Send out the broadcast
        context.sendBroadcast(i);
    }
}
