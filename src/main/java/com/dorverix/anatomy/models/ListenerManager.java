/*
 * Holds one term-list listener and one term-list-fragment listener so that separate screens can
 * reach them. Both are static fields, so the accessors work without getInstance. Each setter
 * replaces the previous listener, and each getter returns null until its setter has run.
 */
package com.dorverix.anatomy.models;

import com.dorverix.anatomy.TermListFragment;

public class ListenerManager {

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile ListenerManager mInstance;

    private static TermListListener mTermListListener;

    private static TermListFragment.OnTermListFragmentListener mTermListFragmentListener;

    public static ListenerManager getInstance() {
        ListenerManager localInstance = mInstance;
        if (localInstance == null) {
            synchronized (ListenerManager.class) {
                localInstance = mInstance;
                if (localInstance == null) {
                    mInstance = localInstance = new ListenerManager();
                }
            }
        }
        return localInstance;
    }

    public static TermListListener getTermListListener() {
        return mTermListListener;
    }

    public static void setTermListListener(TermListListener termListListener) {
        ListenerManager.mTermListListener = termListListener;
    }

    public static TermListFragment.OnTermListFragmentListener getTermListFragmentListener() {
        return mTermListFragmentListener;
    }

    public static void setTermListFragmentListener(TermListFragment.OnTermListFragmentListener termListFragmentListener) {
        ListenerManager.mTermListFragmentListener = termListFragmentListener;
    }
}
