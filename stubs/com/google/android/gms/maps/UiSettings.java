package com.google.android.gms.maps;

/**
 * Stand-in for Google Play Services' map settings.
 */
public class UiSettings {

    private boolean mZoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
