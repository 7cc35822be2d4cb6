// Stand-in for Google Analytics' tracker (not served here): each hit, with the current screen
// name, is written to the log under the tag "Analytics" and sent nowhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private String mScreenName;

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(hit);
        if (mScreenName != null) {
            sent.put("screenName", mScreenName);
        }
        Log.i("Analytics", sent.toString());
    }
}
