/*
 * Builds and drives the side drawer list. updateMenu fills it from DbManager with fixed rows
 * around one row per stored group, and a tapped row closes the drawer and goes to the host through
 * NavigationDrawerCallbacks. The host must call setUp, which stores the DrawerLayout and the
 * drawer's container view used by openDrawer, closeDrawer and isDrawerOpen, and hooks up the
 * toolbar toggle. mItems is kept alongside the adapter so a click position maps straight to its
 * SideMenuItem, and every updateMenu replaces it whole.
 */
package com.dorverix.anatomy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorverix.anatomy.adapters.SideMenuAdapter;
import com.dorverix.anatomy.adapters.SideMenuItem;
import com.dorverix.anatomy.dao.TermGroup;
import com.dorverix.anatomy.models.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Side drawer with the app's sections: all terms, favourites, one row per stored group, then
 * settings, help and feedback. A chosen row closes the drawer and goes to the host activity.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onAttach and cleared in onDetach, so a click after detaching reaches no host.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    /**
     * The drawer's own view inside the DrawerLayout; it stays null until setUp runs.
     */
    private View mFragmentContainerView;
    private ListView mDrawerListView;
    /**
     * Holds the rows in the adapter's order, so a list position indexes it directly.
     */
    private List<SideMenuItem> mItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(this);
        // Rows can be built before setUp, because this needs only the list view and the database.
        updateMenu();
        return mDrawerListView;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The fragment must already be attached, because the view is looked up in the activity.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // Matches the toolbar icon to the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    /**
     * Rebuilds the rows, so the counts follow the database and the favourites.
     */
    public void updateMenu() {
        // Every call queries the database again and sets a new adapter, which is how the
        // favourites count refreshes after onFavoritesChanged.
        DbManager dbManager = DbManager.getInstance();
        mItems = new ArrayList<>();
        mItems.add(newItem(getString(R.string.menu_all), dbManager.getAllTerms().size(),
                R.drawable.ic_menu_all, Constants.GROUP_ID_ALL, false));
        mItems.add(newItem(getString(R.string.menu_favorites), dbManager.getFavoritesCount(),
                R.drawable.button_favorites_selected, Constants.GROUP_ID_FAVORITES, false));
        for (TermGroup group : dbManager.getAllGroups()) {
            int groupId = group.getId().intValue();
            // Paid groups get isLocked, which the host turns into a store link instead of a term
            // list.
            mItems.add(newItem(group.getName(), dbManager.getTermsCountByGroupId(groupId),
                    R.drawable.ic_menu_group, groupId, dbManager.isGroupPaid(groupId)));
        }
        // A count of -1 marks rows without a count; the drawer tests expect their count view to be
        // hidden.
        mItems.add(newItem(getString(R.string.menu_settings), -1, R.drawable.ic_menu_settings,
                Constants.GROUP_ID_SETTINGS, false));
        mItems.add(newItem(getString(R.string.menu_help), -1, R.drawable.ic_menu_help,
                Constants.GROUP_ID_HELP, false));
        mItems.add(newItem(getString(R.string.menu_feedback), -1, R.drawable.ic_menu_feedback,
                Constants.GROUP_ID_FEEDBACK, false));
        mDrawerListView.setAdapter(new SideMenuAdapter(getActivity(), R.layout.item_drawer_menu, mItems));
    }

    private SideMenuItem newItem(String title, int count, int iconResId, int groupId, boolean isLocked) {
        SideMenuItem item = new SideMenuItem();
        item.title = title;
        item.count = count;
        item.iconResId = iconResId;
        item.groupId = groupId;
        item.isLocked = isLocked;
        return item;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The drawer is closed before the callback runs, so the new section appears while the
        // drawer slides shut.
        closeDrawer();
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(mItems.get(position));
        }
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp instead of failing.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        // setUp must have run first, because mDrawerLayout is used here without a check.
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement NavigationDrawerCallbacks, or this cast throws
        // ClassCastException on attach.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(SideMenuItem item);
    }
}
