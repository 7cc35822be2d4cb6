/*
 * Shows the terms of one group, all terms or the favorites in a ListView, filtered live by a
 * SearchView in the options menu. The group id and favorites mode come from the arguments built by
 * newInstance and decide which DbManager query updateList runs. Row clicks and favorite changes
 * are reported to the host, which must implement OnTermListFragmentListener. On a row click the
 * fragment also registers itself in ListenerManager. The current search text is kept in oldSearch,
 * saved across recreation and put back into the SearchView when the menu is built.
 */
package com.dorverix.anatomy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorverix.anatomy.adapters.TermListAdapter;
import com.dorverix.anatomy.dao.Term;
import com.dorverix.anatomy.models.DbManager;
import com.dorverix.anatomy.models.ListenerManager;
import com.dorverix.anatomy.models.TermListListener;

import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TermListFragment.OnTermListFragmentListener} interface
 * to handle interaction events.
 * Use the {@link TermListFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class TermListFragment extends Fragment implements TermListListener, SearchView.OnQueryTextListener,
        SearchView.OnCloseListener, View.OnClickListener, AdapterView.OnItemClickListener {
    // the fragment initialization parameters
    private static final String ARG_GROUP_ID = "groupId";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_FAV_MODE = "favMode";
    private ListView termList;
    private TermListAdapter termListAdapter;
    private int mGroupId;
    private boolean mFavMode;
    /**
     * Source list handed to the adapter; replaced whenever updateList runs.
     */
    private List<Term> mTerms;
    public OnTermListFragmentListener mListener;
    /**
     * Last filter text applied; restored from saved state and written back in onSaveInstanceState.
     */
    private String oldSearch;
    private SearchView mSearchView;
    boolean mIsAdLoaded = false;

    public static TermListFragment newInstance(int groupId, boolean favMode) {
        TermListFragment fragment = new TermListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GROUP_ID, groupId);
        args.putBoolean(ARG_FAV_MODE, favMode);
        fragment.setArguments(args);
        return fragment;
    }

    public TermListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which builds the search view.
        setHasOptionsMenu(true);
        // Without arguments the group id stays 0 and favorites mode stays false.
        if (getArguments() != null) {
            mGroupId = getArguments().getInt(ARG_GROUP_ID);
            mFavMode = getArguments().getBoolean(ARG_FAV_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_term_list, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the list first. The saved query is only recorded here; setupSearchView later puts
        // it back into the SearchView, which filters the adapter again.
        updateList();
        if (savedInstanceState != null) {
            oldSearch = savedInstanceState.getString("search");
        }
    }

    public void updateList () {
        // the "all" group lists all terms, the favorites group lists the favorites
        mTerms = (mGroupId == Constants.GROUP_ID_ALL) ?
                DbManager.getInstance().getAllTerms() : (mGroupId == Constants.GROUP_ID_FAVORITES) ?
                DbManager.getInstance().getFavoriteTerms() :
                DbManager.getInstance().getTermsByGroupId(mGroupId);
        // A new adapter on each call discards any filter applied to the previous one, so the list
        // shows unfiltered.
        termListAdapter = new TermListAdapter(getActivity(), mTerms, this, mFavMode);
        termList = (ListView)getView().findViewById(R.id.lvTermList);
        termList.setAdapter(termListAdapter);
        termList.setOnItemClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Relies on updateList having created the adapter in onViewCreated.
        termListAdapter.deleteTermsThatNeedsToDelete();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement OnTermListFragmentListener, attaching fails with a
            // ClassCastException whose message names the host.
            mListener = (OnTermListFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

public interface OnTermListFragmentListener {
    /**
     * position receives the adapter's row id from onItemClick, not the list position.
     */
    public void onListItemSelected (long position, TermListListener listener);
    public void onFavoritesChanged();
}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null or empty query is not saved, so a cleared search is not restored.
        if (oldSearch != null && oldSearch.length() > 0) {
            outState.putString("search", oldSearch);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRemoveFromFavorites(Term term) {
        // A given term is removed from favorites in the database without rebuilding this list. A
        // null term instead refreshes the list, but only in favorites mode. The host is told about
        // the change in both cases.
        if (term != null) {
            DbManager.getInstance().removeTermFromFavorites(term.getId());
        } else {
            if (mFavMode) {
                updateList();
            }
        }
        if (mListener != null) {
            mListener.onFavoritesChanged();
        }
    }

    @Override
    public void onItemClick (AdapterView<?> adapterView, View view, int position, long id){
        if (mListener != null) {
            // Registered before notifying the host, so the host's handling of the selection can
            // reach this fragment through ListenerManager.
            ListenerManager.setTermListListener(this);
            mListener.onListItemSelected(id, this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.term_list, menu);
        setupSearchView(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setupSearchView(Menu menu) {
        // The cast requires the menu item's action view to be the support SearchView.
        mSearchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);
        mSearchView.setOnSearchClickListener(this);
        View searchPlate = mSearchView.findViewById(R.id.search_plate);
        // search_plate may not be found, so its background is set only when present.
        if (searchPlate != null)
        {
            searchPlate.setBackgroundResource(R.drawable.search_plate_bottom);
        }
        // A search saved before recreation is shown again, and setting it filters the list.
        if (oldSearch != null && oldSearch.length() > 0) {
            mSearchView.setIconified(false);
            mSearchView.setQuery(oldSearch, false);
        }
    }

    @Override
    public void onClick(View view){
        // Runs when the search icon is tapped, as set up in setupSearchView; the cast requires the
        // host to be MainActivity.
        if (((MainActivity)getActivity()).navigationDrawerFragment() != null) {
            ((MainActivity)getActivity()).navigationDrawerFragment().closeDrawer();
        }
    };

    @Override
    public boolean onQueryTextChange(String newText) {
        updateListAdapter(newText);
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        updateListAdapter(query);
        return false;
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView clear and collapse itself as usual.
        return false;
    }

    private void updateListAdapter(String filterString) {
        if (termListAdapter != null) {
            // The adapter's Filter runs asynchronously. oldSearch is updated only when an adapter
            // exists, so text typed before updateList has run is not remembered.
            termListAdapter.getFilter().filter(filterString);
            oldSearch = filterString;
        }
    }

}
