/*
 * Fixes come from the platform GPS and network providers, not a fused provider; the
 * connection-failed listener is never called, and updates can be requested before connecting,
 * where Play Services throws IllegalStateException; updates always arrive on the main looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Services' location client, a device service. It connects on the main
 * looper, as the real client does, and takes its fixes from the platform LocationManager.
 */
public class LocationClient implements GooglePlayServicesClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager mLocationManager;
    private final ConnectionCallbacks mConnectionCallbacks;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> mListeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean mConnected;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mConnectionCallbacks = connectionCallbacks;
    }

    @Override
    public void connect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnected = true;
                mConnectionCallbacks.onConnected(null);
            }
        });
    }

    @Override
    public void disconnect() {
        mConnected = false;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * The last fix of the first provider that has one, or null.
     */
    public Location getLastLocation() {
        for (String provider : PROVIDERS) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        mListeners.put(listener, platformListener);
        for (String provider : PROVIDERS) {
            mLocationManager.requestLocationUpdates(provider, request.getInterval(), 0,
                    platformListener, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener platformListener = mListeners.remove(listener);
        if (platformListener != null) {
            mLocationManager.removeUpdates(platformListener);
        }
    }
}
