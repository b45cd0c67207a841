package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play Services' marker image: the drawable resource it shows.
 */
public class BitmapDescriptor {

    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
