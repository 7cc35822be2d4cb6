// Stand-in for the Appodeal ad SDK's interstitial callbacks (the SDK is not served here).
package com.appodeal.ads;

public interface InterstitialCallbacks {
    void onInterstitialFailedToLoad();

    void onInterstitialClosed();
}
