/*
 * Single access point to the greenDAO database of terms and groups, plus two SharedPreferences
 * stores: one for a database version number and one for favorites. The constructor runs once, from
 * getInstance. It opens the database through the application context, turns on SQL logging, builds
 * the DAOs and loads the saved version. Favorites are kept as preference keys equal to term ids,
 * so membership, counting and listing all go through those keys. getFavoriteTerms joins those keys
 * against the term table in memory.
 */
package com.dorverix.anatomy.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.dorverix.anatomy.AnatomyApp;
import com.dorverix.anatomy.SplashActivity;
import com.dorverix.anatomy.dao.DaoMaster;
import com.dorverix.anatomy.dao.DaoSession;
import com.dorverix.anatomy.dao.Term;
import com.dorverix.anatomy.dao.TermDao;
import com.dorverix.anatomy.dao.TermGroup;
import com.dorverix.anatomy.dao.TermGroupDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DbManager {

    private static final String FAVORITES_STORE = "FavoritesStore";
    private static final String DB_VERSION_STORE = "DbVersionStore";
    private static final String KEY_DB_VERSION = "DbVersion";

    private static DbManager mInstance;

    private SQLiteDatabase mDb;

    private DaoMaster mDaoMaster;

    private DaoSession mDaoSession;

    private TermDao mTermDao;

    private TermGroupDao mGroupDao;

    private int mDbVersion;

    private DbManager() {

        // With these flags set, every query built through QueryBuilder logs its SQL and its bound
        // values.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;

        // Opens or creates the database named anatomy-db. The writable handle backs the session
        // for the life of the singleton.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AnatomyApp.getContext(), "anatomy-db", null);
        mDb = helper.getWritableDatabase();
        mDaoMaster = new DaoMaster(mDb);
        mDaoSession = mDaoMaster.newSession();
        mTermDao = mDaoSession.getTermDao();
        mGroupDao = mDaoSession.getTermGroupDao();
        restoreDbVersion();
    }

    /**
     * Synchronized so that two threads cannot both run the constructor and open the database
     * twice.
     */
    public static synchronized DbManager getInstance() {
        if (mInstance == null)
            mInstance = new DbManager();
        return mInstance;
    }

    public TermDao getTermDao() {
        return mTermDao;
    }

    public TermGroupDao getGroupDao() {
        return mGroupDao;
    }

    public void clearAll() {
        // Removes every group row and every term row. The favorites and the saved version stay
        // unchanged.
        mGroupDao.deleteAll();
        mTermDao.deleteAll();
    }

    public List<TermGroup> getAllGroups(){

        List<TermGroup> list;
        // Any query failure is swallowed and, like a null result, becomes an empty list.
        try {
            list = mGroupDao.queryBuilder().list();
            if (list != null) {
                return list;
            }
        } catch (Exception e) {}

        return new ArrayList<>();
    }

    public List<Term> getAllTerms(){

        List<Term> list;
        try {
            list = mTermDao.queryBuilder().list();
            if (list != null) {
                return list;
            }
        } catch (Exception e) {}

        return new ArrayList<>();
    }

    public List<Term> getTermsByGroupId(int groupId) {
        QueryBuilder<Term> qb = mTermDao.queryBuilder();
        List<Term> list = qb.where(TermDao.Properties.GroupId.eq(groupId)).list();

        if (list == null) return new ArrayList<>();

        return list;
    }

    /**
     * Counts by loading every matching term and taking the size of the list.
     */
    public int getTermsCountByGroupId(int groupId) {

        QueryBuilder<Term> qb = mTermDao.queryBuilder();
        List<Term> list = qb.where(TermDao.Properties.GroupId.eq(groupId)).list();

        if (list == null) return 0;

        return list.size();
    }

    public boolean isGroupPaid(int groupId) {

        QueryBuilder<TermGroup> qb = mGroupDao.queryBuilder();
        List<TermGroup> list = qb.where(TermGroupDao.Properties.Id.eq(groupId)).list();
        // A missing group counts as not paid. A group that is found is paid only when its paid
        // value is exactly 1.
        if (list != null && list.size() > 0) {
            TermGroup g = list.get(0);
            return(g.getPaid() == 1);
        }

        return false;
    }

    public Term getTermFromId(int id) {

        QueryBuilder<Term> qb = mTermDao.queryBuilder();
        List<Term> list = qb.where(TermDao.Properties.Id.eq(id)).list();
        // Callers must pass an existing id. With no match, get(0) throws
        // IndexOutOfBoundsException.
        return list.get(0);
    }

    public TermGroup getGroupById(long id) {

        QueryBuilder<TermGroup> qb = mGroupDao.queryBuilder();
        List<TermGroup> list = qb.where(TermGroupDao.Properties.Id.eq(id)).list();
        // Same rule as getTermFromId: an unknown id throws IndexOutOfBoundsException.
        return list.get(0);
    }

    public void saveGroupsToDb(List<TermGroup> groups) {
        for (TermGroup g : groups) {
            mGroupDao.insert(g);
        }
    }

    public void saveTermsToDb(List<Term> terms, SplashActivity.OnSaveTermListener listener) {

        for (Term t : terms) {
            mTermDao.insert(t);
            // Called once after each insert, so it gets one call per term. It must be non-null
            // whenever the list is not empty.
            listener.onTermSaved();
        }
    }

    public Term getTermByTitle(String title) {

        QueryBuilder<Term> qb = mTermDao.queryBuilder();
        // Tries an exact match on the English title first. Only when that finds nothing does it
        // search the Russian title. Returns the first hit, or null.
        List<Term> listOfTerms = qb.where(TermDao.Properties.TitleEn.eq(title)).list();

        Term term = null;

        if (listOfTerms != null && listOfTerms.size() != 0) {
            term = listOfTerms.get(0);
        } else {

            qb = mTermDao.queryBuilder();
            listOfTerms = qb.where(TermDao.Properties.TitleRu.eq(title)).list();
            if (listOfTerms != null && listOfTerms.size() != 0) {
                term = listOfTerms.get(0);
            }
        }

        return term;
    }

    private void restoreDbVersion() {
        SharedPreferences pref =
                AnatomyApp.getContext().getSharedPreferences(DB_VERSION_STORE, Context.MODE_PRIVATE);
        // 0 when no version has ever been saved.
        mDbVersion = pref.getInt(KEY_DB_VERSION, 0);
    }

    public void saveDbVersion(int dbVersion) {
        mDbVersion = dbVersion;
        SharedPreferences pref =
                AnatomyApp.getContext().getSharedPreferences(DB_VERSION_STORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_DB_VERSION, mDbVersion);
        // commit writes synchronously, so the version is stored before this method returns.
        editor.commit();
    }

    public int getDbVersion() {
        return mDbVersion;
    }

    public int getFavoritesCount() {
        SharedPreferences pref =
                AnatomyApp.getContext().getSharedPreferences(FAVORITES_STORE, Context.MODE_PRIVATE);
        // Counts every entry in the store. Removal deletes the key, so this equals the number of
        // favorite ids.
        return pref.getAll().size();

    }

    public boolean isTermInFavorites(long termId) {
        SharedPreferences pref =
                AnatomyApp.getContext().getSharedPreferences(FAVORITES_STORE, Context.MODE_PRIVATE);
        // Absent keys read as false.
        return pref.getBoolean(String.valueOf(termId), false);

    }

    public void addTermToFavorites(long termId) {
        SharedPreferences pref =
                AnatomyApp.getContext().getSharedPreferences(FAVORITES_STORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(String.valueOf(termId), true);
        editor.commit();

    }

    public void removeTermFromFavorites(long termId) {
        SharedPreferences pref =
                AnatomyApp.getContext().getSharedPreferences(FAVORITES_STORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The key is removed rather than set to false, which keeps the key-based count and listing
        // consistent.
        editor.remove(String.valueOf(termId));
        editor.commit();
    }

    public List<Term> getFavoriteTerms() {
        // Keeps each term whose id string is a key in the store. The result follows the order of
        // getAllTerms, and a favorite id with no matching term is skipped.
        List<Term> allTerms = getAllTerms();

        SharedPreferences pref =
                AnatomyApp.getContext().getSharedPreferences(FAVORITES_STORE, Context.MODE_PRIVATE);
        Map<String,?> favs = pref.getAll();

        List<Term> favTerms = new ArrayList<>();
        for (Term t : allTerms) {
            if (favs.containsKey(String.valueOf(t.getId()))) {
                favTerms.add(t);
            }
        }
        return favTerms;
    }
}
