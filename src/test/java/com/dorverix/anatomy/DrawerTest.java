/*
 * Checks the drawer rows built from the shipped data and what a tap on each kind of row does,
 * using AppTestSupport's launch and tap helpers. The expected values come from the imported
 * assets: seven terms in all, four in group 1, three in group 2, and group 3 paid.
 */
package com.dorverix.anatomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.dorverix.anatomy.adapters.SideMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's rows and the section each one shows. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestSupport {

    @Test
    public void rowsCarryCountsAndLockPaidGroup() {
        MainActivity main = launchMain();

        assertEquals(7, drawerRow(main, Constants.GROUP_ID_ALL).count);
        // Favourites start empty in every test.
        assertEquals(0, drawerRow(main, Constants.GROUP_ID_FAVORITES).count);
        assertEquals(4, drawerRow(main, 1).count);
        assertFalse(drawerRow(main, 1).isLocked);
        assertTrue(drawerRow(main, 3).isLocked);
        assertEquals(-1, drawerRow(main, Constants.GROUP_ID_SETTINGS).count);
        // The row view is built straight from the adapter, and a count of -1 must hide its count
        // view.
        View settingsRow = drawerList(main).getAdapter()
                .getView(drawerPosition(main, Constants.GROUP_ID_SETTINGS), null, drawerList(main));
        assertEquals(View.GONE, settingsRow.findViewById(R.id.count).getVisibility());
        View lockedRow = drawerList(main).getAdapter()
                .getView(drawerPosition(main, 3), null, drawerList(main));
        assertEquals(View.VISIBLE, lockedRow.findViewById(R.id.lock_icon).getVisibility());
    }

    @Test
    public void groupRowShowsItsTermsTitlesBarAndClosesDrawer() {
        MainActivity main = launchMain();
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the test starts from a fully open drawer.
        drawerLayout.openDrawer(GravityCompat.START, false);

        openSection(main, 2);

        assertEquals("Мышцы", main.getSupportActionBar().getTitle());
        assertEquals(3, termAdapter(main).getCount());
        assertEquals("Biceps brachii", termAdapter(main).getItem(0).getTitleEn());
        // closeDrawer animates, so the slide is run to its end before the state is checked.
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void firstRunOpensDrawer() {
        // A fresh install counts as a first run, so onCreate opens the drawer.
        MainActivity main = launchMain();
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void lockedRowOffersFullVersionAndKeepsSection() {
        MainActivity main = launchMain();
        // The current section is kept to prove that a locked row does not replace it.
        Object before = section(main);

        openSection(main, 3);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The link ends with the full version's package, not this app's.
        assertTrue(store.getDataString().endsWith("id=com.dorverix.anatomypro"));
        assertSame(before, section(main));
    }

    @Test
    public void settingsHelpAndFeedbackRows() {
        MainActivity main = launchMain();

        openSection(main, Constants.GROUP_ID_SETTINGS);
        assertTrue(section(main) instanceof SettingsFragment);

        openSection(main, Constants.GROUP_ID_HELP);
        // Help shows a dialog rather than a section, and it is read back through ShadowDialog.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(main.getString(R.string.help_text),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());

        openSection(main, Constants.GROUP_ID_FEEDBACK);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Feedback goes through a chooser, so the mail intent is the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }
}
