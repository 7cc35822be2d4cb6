// Stand-in for the Appodeal ad SDK's banner callbacks (the SDK is not served here).
package com.appodeal.ads;

public interface BannerCallbacks {
    void onBannerLoaded();

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerClicked();
}
