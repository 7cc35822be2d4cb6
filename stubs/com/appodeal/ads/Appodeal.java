// Stand-in for the Appodeal ad SDK, which is not served here: it logs each call under the tag
// "Appodeal" and never shows an ad, so show() always answers false. Nothing goes to the network.
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

public class Appodeal {

    private static final String TAG = "Appodeal";

    public static void initialize(Activity activity, String appKey, int adTypes) {
        Log.d(TAG, "initialize " + adTypes);
    }

    public static boolean show(Activity activity, int adTypes) {
        Log.d(TAG, "show " + adTypes);
        return false;
    }

    public static void setBannerViewId(int bannerViewId) {
        Log.d(TAG, "setBannerViewId " + bannerViewId);
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
    }

    public static void setSkippableVideoCallbacks(SkippableVideoCallbacks callbacks) {
    }
}
