package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play Services' camera move: either bounds to fit or a point to centre on.
 */
public class CameraUpdate {

    private final LatLngBounds mBounds;
    private final LatLng mTarget;

    CameraUpdate(LatLngBounds bounds, LatLng target) {
        mBounds = bounds;
        mTarget = target;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    public LatLng getTarget() {
        return mTarget;
    }
}
