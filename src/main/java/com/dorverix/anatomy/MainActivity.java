/*
 * Hosts the main screen. onCreate wires the toolbar and the drawer fragment, registers this
 * activity with ListenerManager for term list events, and on a fresh start shows the all-terms
 * list, opening the drawer on the first run. Drawer choices arrive in
 * onNavigationDrawerItemSelected, which swaps the fragment in the container through showSection,
 * shows a dialog or starts an outside intent. Back closes an open drawer first and otherwise shows
 * the exit dialog. That dialog's third choice asks AdManager for an exit interstitial, and both
 * interstitial callbacks at the end finish the activity.
 */
package com.dorverix.anatomy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.appodeal.ads.InterstitialCallbacks;
import com.dorverix.anatomy.adapters.SideMenuItem;
import com.dorverix.anatomy.dao.Term;
import com.dorverix.anatomy.models.AdManager;
import com.dorverix.anatomy.models.AppPrefs;
import com.dorverix.anatomy.models.DbManager;
import com.dorverix.anatomy.models.ListenerManager;
import com.dorverix.anatomy.models.TermListListener;

import java.lang.ref.WeakReference;

/**
 * Main screen: the toolbar, the side drawer and the chosen section in the content area. Back with
 * the drawer closed asks through ExitDialogFragment whether to leave.
 */
public class MainActivity extends AppCompatActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        TermListFragment.OnTermListFragmentListener,
        SettingsFragment.OnFragmentInteractionListener,
        ExitDialogFragment.ExitDialogDelegate,
        InterstitialCallbacks {

    /**
     * The store details link is this prefix plus a package name: the full version's package for
     * locked rows, and the running package for this app's own page in itemAtIndexDidChosen.
     */
    private static final String STORE_APP_URL = "https://play.google.com/store/apps/details?id=";
    private static final String STORE_DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Dorverix";
    private static final String FULL_VERSION_PACKAGE = "com.dorverix.anatomypro";

    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The fragment is looked up right after setContentView and used without a null check, so
        // the layout must supply it before setUp runs.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        ListenerManager.setTermListFragmentListener(this);
        AdManager.getInstance(this).cleanAdFlags();
        // Runs only on a fresh start, because after re-creation the fragment manager restores the
        // previous section and a new replace here would discard it.
        if (savedInstanceState == null) {
            showSection(TermListFragment.newInstance(Constants.GROUP_ID_ALL, false), getString(R.string.menu_all));
            if (new AppPrefs(this).isFirstRun()) {
                mNavigationDrawerFragment.openDrawer();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after a preview closes; the tests
        // expect no interstitial on the first run and only one after two returns on later runs.
        AdManager.getInstance(this).showInterstitialAd(this);
    }

    public NavigationDrawerFragment navigationDrawerFragment() {
        return mNavigationDrawerFragment;
    }

    @Override
    public void onNavigationDrawerItemSelected(SideMenuItem item) {
        // Settings, help and feedback are matched first; every other groupId, including all terms
        // and favourites, falls to the default branch as a term list.
        switch (item.groupId) {
            case Constants.GROUP_ID_SETTINGS:
                showSection(SettingsFragment.newInstance(), item.title);
                break;
            case Constants.GROUP_ID_HELP:
                new AlertDialog.Builder(this).setTitle(item.title).setMessage(R.string.help_text)
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
            case Constants.GROUP_ID_FEEDBACK:
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivity(Intent.createChooser(intent, item.title));
                break;
            default:
                // A paid group stays closed here: its row leads to the full version in the store.
                if (item.isLocked) {
                    openUrl(STORE_APP_URL + FULL_VERSION_PACKAGE);
                } else {
                    // The second argument is true only for the favourites row: GROUP_ID_FAVORITES
                    // gives a favourites-mode list, and a stored group id gives a plain one.
                    showSection(TermListFragment.newInstance(item.groupId,
                            item.groupId == Constants.GROUP_ID_FAVORITES), item.title);
                }
                break;
        }
    }

    private void showSection(Fragment fragment, String title) {
        // replace drops whatever section was in the container, so only one section shows at a
        // time; commit runs later on the main looper, which is why the tests idle after a tap.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        getSupportActionBar().setTitle(title);
    }

    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onListItemSelected(long position, TermListListener listener) {
        DbManager dbManager = DbManager.getInstance();
        Term term = dbManager.getTermFromId((int) position);
        Intent intent = new Intent(this, ActivityPreviewTerm.class);
        intent.putExtra("id", (int) position);
        intent.putExtra("title", dbManager.getGroupById(term.getGroupId()).getName());
        startActivity(intent);
    }

    @Override
    public void onFavoritesChanged() {
        // Rebuilds the drawer rows, so the favourites count matches the database again.
        mNavigationDrawerFragment.updateMenu();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press; only with it closed does the exit dialog
        // appear.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            // The dialog gets this activity only as a weak reference, and choices come back
            // through itemAtIndexDidChosen.
            ExitDialogFragment.newInstance(new WeakReference<ExitDialogFragment.ExitDialogDelegate>(this))
                    .show(getSupportFragmentManager(), "exit");
        }
    }

    @Override
    public void itemAtIndexDidChosen(ExitDialogFragment f, Integer position) {
        // 0 opens the developer's store page, 1 opens this app's page, and 2 asks for the exit
        // interstitial; the activity ends only through the interstitial callbacks below, and any
        // other position does nothing.
        switch (position) {
            case 0:
                openUrl(STORE_DEVELOPER_URL);
                break;
            case 1:
                openUrl(STORE_APP_URL + getPackageName());
                break;
            case 2:
                // This activity is passed as the InterstitialCallbacks, so both a failed load and
                // a closed ad lead to finish(); the tests show it also finishes when offline.
                AdManager.getInstance(this).initializeExitInterstitialAd(this, this, null);
                break;
        }
    }

    @Override
    public void onInterstitialFailedToLoad() {
        finish();
    }

    @Override
    public void onInterstitialClosed() {
        finish();
    }
}
