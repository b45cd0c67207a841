package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics service (the served Flurry no longer has these calls). It only
 * notes when a session starts and ends; nothing is sent anywhere.
 */
public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started for " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended for " + context.getClass().getSimpleName());
    }
}
