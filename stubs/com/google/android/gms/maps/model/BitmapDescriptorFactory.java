package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play Services' marker image factory.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
