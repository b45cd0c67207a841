package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play Services' marker, as placed by GoogleMap.addMarker.
 */
public class Marker {

    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    public String getTitle() {
        return mOptions.mTitle;
    }
}
