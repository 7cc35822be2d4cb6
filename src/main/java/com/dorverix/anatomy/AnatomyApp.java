/*
 * Application subclass that stores itself as a static Context and, when the process starts,
 * initializes DbManager and updates the first-run flag and run counter in AppPrefs.
 */
package com.dorverix.anatomy;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.dorverix.anatomy.models.AppPrefs;
import com.dorverix.anatomy.models.DbManager;

public class AnatomyApp extends MultiDexApplication {

    private static AnatomyApp mInstance;

    /**
     * Set in the constructor so getContext already works inside onCreate.
     */
    public AnatomyApp() {
        mInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init DbManager
        DbManager.getInstance();

        // update number of runs in preferences
        AppPrefs prefs = new AppPrefs(getContext());
        // A stored NULL flag marks a run with no flag saved: it becomes TRUE with one run, and
        // every later start sets FALSE and adds one.
        if (prefs.firstRunFlag() == Constants.FIRST_RUN_FLAG_NULL) {
            prefs.setFirstRunFlag(Constants.FIRST_RUN_FLAG_TRUE);
            prefs.setNumberOfRuns(1);
        } else {
            prefs.setFirstRunFlag(Constants.FIRST_RUN_FLAG_FALSE);
            prefs.setNumberOfRuns(prefs.numberOfRuns() + 1);
        }
    }

    public static Context getContext() {
        return mInstance;
    }
}
