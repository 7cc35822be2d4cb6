/*
 * Checks the exit flow and when ads are requested, by reading log entries under the "Appodeal"
 * tag, which adCalls collects as plain strings. Calling AppPrefs.setNumberOfRuns(2) before a
 * launch makes it a later run, where ads are expected; without it the first run gets none. choose
 * and showExitDialog reach the dialog through MainActivity's back handling with the drawer closed,
 * then click a row view built from the dialog's adapter.
 */
package com.dorverix.anatomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.dorverix.anatomy.models.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The exit dialog and when ads are asked for. */
@RunWith(RobolectricTestRunner.class)
public class ExitAdsTest extends AppTestSupport {

    @Test
    public void backClosesDrawerThenAsksWithExitDialog() {
        MainActivity main = launchMain();
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START, false);

        // The drawer is open, so this back press only closes it and no "exit" fragment is added.
        main.onBackPressed();
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("exit"));

        ExitDialogFragment dialog = showExitDialog(main);
        // The dialog's weak delegate must point back at this activity, or choices would not
        // arrive.
        assertSame(main, dialog.getDelegate().get());
        assertEquals(3, ((ListView) dialog.getView().findViewById(R.id.listViewChoices)).getAdapter().getCount());
    }

    @Test
    public void exitChoicesOpenStorePagesOrClose() {
        MainActivity main = launchMain();

        // A choice dismisses the dialog, so the "exit" tag is gone afterwards.
        choose(main, 0);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("/store/apps/developer?id="));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("exit"));
        choose(main, 1);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("details?id=com.dorverix.anatomy"));
        assertFalse(main.isFinishing());
        ListView choices = (ListView) showExitDialog(main).getView().findViewById(R.id.listViewChoices);
        // Row 1 is built with row 0's view passed in for reuse, so a recycled row must report its
        // new position 1 when clicked.
        choices.getAdapter().getView(1, choices.getAdapter().getView(0, null, choices), choices).performClick();
        assertTrue("a reused row reports its new position",
                shadowOf(main).getNextStartedActivity().getDataString().endsWith("details?id=com.dorverix.anatomy"));

        choose(main, 2);
        // The close choice finishes the activity through the interstitial callbacks.
        assertTrue(main.isFinishing());
    }

    @Test
    public void closeTriesExitInterstitialOnlineAndStillFinishesOffline() {
        // A later run online must log "show 3" when the close choice is made.
        new AppPrefs(RuntimeEnvironment.getApplication()).setNumberOfRuns(2);
        MainActivity online = launchMain();
        choose(online, 2);
        assertTrue(adCalls().contains("show 3"));
        assertTrue(online.isFinishing());

        ShadowLog.clear();
        ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, "show 3" is not logged, yet the activity still finishes.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = launchMain();
        choose(offline, 2);
        assertFalse(adCalls().contains("show 3"));
        assertTrue(offline.isFinishing());
    }

    @Test
    public void bannerShowsInPreviewFromSecondRun() {
        PreviewTest.openTerm(launchMain(), 0);
        // On the first run the preview logs no "show 64".
        assertFalse(adCalls().contains("show 64"));

        new AppPrefs(RuntimeEnvironment.getApplication()).setNumberOfRuns(2);
        PreviewTest.openTerm(launchMain(), 0);
        assertTrue(adCalls().contains("setBannerViewId " + R.id.bannerAd));
        assertTrue(adCalls().contains("show 64"));
    }

    @Test
    public void oneInterstitialOnReturnFromPreviewFromSecondRun() {
        // First run: two returns from a preview log no "show 3".
        assertEquals(0, interstitialsAfterTwoPreviews());

        new AppPrefs(RuntimeEnvironment.getApplication()).setNumberOfRuns(2);
        // Later run: two returns log it exactly once, so not every onResume leads to one.
        assertEquals(1, interstitialsAfterTwoPreviews());
    }

    private static int interstitialsAfterTwoPreviews() {
        ShadowLog.clear();
        ActivityController<MainActivity> main = launchMainController();
        for (int i = 0; i < 2; i++) {
            // Pausing and stopping main mirrors the preview covering it; restart, start and resume
            // are the return that runs MainActivity.onResume.
            main.pause().stop();
            PreviewTest.openTerm(main.get(), 0).onBackPressed();
            main.restart().start().resume();
        }
        List<String> calls = adCalls();
        // Only entries equal to "show 3" are kept and counted.
        calls.retainAll(Collections.singleton("show 3"));
        return calls.size();
    }

    private static ExitDialogFragment showExitDialog(MainActivity main) {
        main.onBackPressed();
        idle();
        return (ExitDialogFragment) main.getSupportFragmentManager().findFragmentByTag("exit");
    }

    /** Shows the exit dialog (drawer closed) and taps one of its rows. */
    private static void choose(MainActivity main, int position) {
        // The drawer can be open on a first run, where back would only close it; closing and
        // settling it first makes the back press show the dialog.
        main.navigationDrawerFragment().closeDrawer();
        settle((DrawerLayout) main.findViewById(R.id.drawer_layout));
        ListView choices = (ListView) showExitDialog(main).getView().findViewById(R.id.listViewChoices);
        choices.getAdapter().getView(position, null, choices).performClick();
        idle();
    }

    private static List<String> adCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Appodeal")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
