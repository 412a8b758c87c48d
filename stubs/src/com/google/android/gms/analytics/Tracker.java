// Stand-in for Google Analytics' Tracker (the real library is not used in this build).
// Hits are written to the log (tag "Analytics"), with the current screen name; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Analytics";

    private String screenName;

    /**
     * Later hits carry this screen name.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>(params);
        if (screenName != null) {
            hit.put("screenName", screenName);
        }
        Log.i(TAG, "hit " + hit);
    }
}
