// Stand-in for Google Play services' analytics Tracker, which can't be had here: it writes each
// hit it is sent to the log instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public static final String TAG = "Tracker";

    public void send(Map<String, String> hit) {
        Log.i(TAG, hit.get(HitBuilders.CATEGORY) + " " + hit.get(HitBuilders.ACTION) + " "
                + hit.get(HitBuilders.LABEL));
    }
}
