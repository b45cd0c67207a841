package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporting service, which no registry serves. It only notes
 * that reporting started; nothing is sent anywhere.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void start(Context context) {
        Log.i(TAG, "crash reporting started for " + context.getPackageName());
    }
}
