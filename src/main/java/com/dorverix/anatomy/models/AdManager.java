/*
 * Decides whether to show Appodeal interstitial and banner ads, and provides a Google Analytics
 * tracker that is built on first use. Every ad path first checks a gate: AppPrefs must hold at
 * least two recorded runs. The in-page interstitial also needs a back-press counter equal to
 * exactly one. That counter is static and shared by all calls: registerBackButtonPress raises it,
 * showing an ad raises it again, and cleanAdFlags resets it. The context given to the first
 * getInstance call is used for preferences, analytics and connectivity.
 */
package com.dorverix.anatomy.models;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.SkippableVideoCallbacks;
import com.dorverix.anatomy.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AdManager {

    private static final String APP_KEY = "YOUR_APPODEAL_APP_KEY";

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile AdManager instance;

    private Tracker mTracker;

    private static Context mContext;

    /**
     * The minimum stored run count before either interstitial path may show. The banner has its
     * own threshold.
     */
    private static Integer COUNT_TO_SHOW_INTERSTITIAL_AD = 2;

    private static Integer COUNT_TO_SHOW_BANNER = 2;

    private static Integer mCountOfBackButtonPress = 0;

    public static AdManager getInstance(Context context) {
        AdManager localInstance = instance;
        if (localInstance == null) {
            synchronized (AdManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AdManager();
                    // The context is stored only when the instance is created, so the contexts of
                    // later calls are ignored.
                    mContext = context;
                }
            }
        }
        return localInstance;
    }

    /**
     * Synchronized so that concurrent callers build only one tracker and then share it.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    public void showInterstitialAd(Activity activity) {

        // Trace: with the counter at 0 nothing happens. After one registerBackButtonPress the
        // counter is 1, so the ad shows and the counter becomes 2. No further ad shows until
        // cleanAdFlags.
        if (isAbleToShowInterstitialAd()) {
            Appodeal.initialize(activity, APP_KEY, 3);
            Appodeal.show(activity, 3);

            registerBackButtonPress();
        }
    }

    public void initializeExitInterstitialAd(Activity activity,
                                             InterstitialCallbacks interstitialCallbacks,
                                             SkippableVideoCallbacks SkippableVideoCallbacks) {

        // Unlike showInterstitialAd, this ignores the back-press counter but requires a
        // connection. Every refusal reaches the caller as onInterstitialFailedToLoad, and so does
        // a show call that returns false. The counter is still raised in that case.
        if (isAbleToShowExitInterstitialAd() && isOnline()) {

            Appodeal.initialize(activity, APP_KEY, 3);
            Appodeal.setInterstitialCallbacks(interstitialCallbacks);
            Appodeal.setSkippableVideoCallbacks(SkippableVideoCallbacks);
            if (!Appodeal.show(activity, 3)) interstitialCallbacks.onInterstitialFailedToLoad();

            registerBackButtonPress();
        } else {
            interstitialCallbacks.onInterstitialFailedToLoad();
        }
    }

    public void initializeAdBannerForActivity(Activity activity, BannerCallbacks bannerCallbacks) {

        if (isAbleToShowBannerAd()) {
            // The banner goes into the view with id bannerAd, so the activity's layout must
            // contain it.
            Appodeal.setBannerViewId(R.id.bannerAd);
            Appodeal.initialize(activity, APP_KEY,  64);
            Appodeal.show(activity, 64);
            Appodeal.setBannerCallbacks(bannerCallbacks);
        }
    }

    private boolean isAbleToShowBannerAd() {
        // A new AppPrefs is built for each check, so the run count is read fresh every time.
        AppPrefs appPrefs = new AppPrefs(mContext);
        return appPrefs.numberOfRuns() >= COUNT_TO_SHOW_BANNER;
    }

    private boolean isAbleToShowExitInterstitialAd() {
        AppPrefs appPrefs = new AppPrefs(mContext);
        return appPrefs.numberOfRuns() >= COUNT_TO_SHOW_INTERSTITIAL_AD;
    }

    private boolean isAbleToShowInterstitialAd() {
        AppPrefs appPrefs = new AppPrefs(mContext);
        return appPrefs.numberOfRuns() >= COUNT_TO_SHOW_INTERSTITIAL_AD
                && mCountOfBackButtonPress == 1;
    }

    public void cleanAdFlags() {
        mCountOfBackButtonPress = 0;
    }

    public void registerBackButtonPress() {
        mCountOfBackButtonPress++;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network yields null, which counts as offline. A network that is still
        // connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
