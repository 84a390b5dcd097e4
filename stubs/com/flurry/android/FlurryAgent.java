package com.flurry.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK, which can't be had here: each event, with its params,
 * goes to logcat under the tag FlurryAgent and nowhere else.
 */
public final class FlurryAgent {

    public static void logEvent(String event) {
        Log.i("FlurryAgent", event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i("FlurryAgent", event + " " + params);
    }
}
