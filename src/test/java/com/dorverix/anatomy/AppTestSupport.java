/*
 * Base for the Robolectric tests. runBackgroundTasksInOrder makes AsyncTask work run inline, and
 * resetSingletons clears the shared static state after each test. launchMainController runs the
 * splash, idles, and builds MainActivity from the intent the splash started. The other helpers
 * reach the drawer list, the current section fragment and its term list, and perform taps followed
 * by an idle so that committed fragment transactions are applied.
 */
package com.dorverix.anatomy;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.dorverix.anatomy.adapters.SideMenuItem;
import com.dorverix.anatomy.adapters.TermListAdapter;
import com.dorverix.anatomy.models.AdManager;
import com.dorverix.anatomy.models.DbManager;
import com.dorverix.anatomy.models.ListenerManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher does, and clears the process-wide singletons that Robolectric
 * keeps between tests.
 */
public abstract class AppTestSupport {

    @Before
    public void runBackgroundTasksInOrder() {
        // AsyncTask work runs synchronously on the calling thread, so its results are in place
        // when the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void resetSingletons() {
        // The database singleton is reached by reflection, and its open database is closed before
        // the field is cleared, so the next test's DbManager opens a new one.
        DbManager db = ReflectionHelpers.getStaticField(DbManager.class, "mInstance");
        if (db != null) {
            ((SQLiteDatabase) ReflectionHelpers.getField(db, "mDb")).close();
        }
        ReflectionHelpers.setStaticField(DbManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        // This back-press counter is static on AdManager and would otherwise carry over into the
        // next test.
        ReflectionHelpers.setStaticField(AdManager.class, "mCountOfBackButtonPress", 0);
        ListenerManager.setTermListListener(null);
        ListenerManager.setTermListFragmentListener(null);
        ActivityPreviewTerm.setTermListListener(null);
        ActivityPreviewTerm.setmListener(null);
    }

    /** The splash imports the shipped assets and starts the main screen, which is built here. */
    static ActivityController<MainActivity> launchMainController() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash's posted work run, so that it has started the next activity.
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the splash's own intent, so MainActivity receives exactly the extras the app
        // passes.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    static MainActivity launchMain() {
        return launchMainController().get();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static ListView drawerList(MainActivity main) {
        // The drawer fragment's root view is the ListView itself, as its onCreateView returns it.
        return (ListView) main.navigationDrawerFragment().getView();
    }

    /** Position of this section's row in the drawer, or -1. */
    static int drawerPosition(MainActivity main, int groupId) {
        ListView list = drawerList(main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SideMenuItem) list.getAdapter().getItem(i)).groupId == groupId) {
                return i;
            }
        }
        return -1;
    }

    static SideMenuItem drawerRow(MainActivity main, int groupId) {
        return (SideMenuItem) drawerList(main).getAdapter().getItem(drawerPosition(main, groupId));
    }

    /** Taps the drawer row of this section. */
    static void openSection(MainActivity main, int groupId) {
        shadowOf(drawerList(main)).performItemClick(drawerPosition(main, groupId));
        // Idling applies the fragment transaction that showSection committed.
        idle();
    }

    static Fragment section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static ListView termList(MainActivity main) {
        // The current section must be a term list that contains lvTermList.
        return (ListView) section(main).getView().findViewById(R.id.lvTermList);
    }

    static TermListAdapter termAdapter(MainActivity main) {
        return (TermListAdapter) termList(main).getAdapter();
    }

    /** Runs the drawer's slide to its end; nothing draws under Robolectric. */
    static void settle(DrawerLayout drawerLayout) {
        // 100 steps of 16 ms advance the clock by 1.6 seconds, and computeScroll moves the
        // drawer's slide forward on each step.
        for (int i = 0; i < 100; i++) {
            drawerLayout.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }
}
