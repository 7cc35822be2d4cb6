/*
 * Holds the greenDAO DAOs for Term and TermGroup over one SQLite database. The constructor takes
 * the template config for each DAO from the map, clones it, sets up its identity scope of the
 * given type, builds the DAO on that config and registers it by entity class. clear() empties both
 * identity caches.
 */
package com.dorverix.anatomy.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig termDaoConfig;
    private final DaoConfig termGroupDaoConfig;

    private final TermDao termDao;
    private final TermGroupDao termGroupDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity scope, so the template in the map
        // is not shared with other sessions.
        termDaoConfig = daoConfigMap.get(TermDao.class).clone();
        termDaoConfig.initIdentityScope(type);

        termGroupDaoConfig = daoConfigMap.get(TermGroupDao.class).clone();
        termGroupDaoConfig.initIdentityScope(type);

        termDao = new TermDao(termDaoConfig, this);
        termGroupDao = new TermGroupDao(termGroupDaoConfig, this);

        // Registering by entity class lets the base session's generic methods find the DAO that
        // handles a given entity.
        registerDao(Term.class, termDao);
        registerDao(TermGroup.class, termGroupDao);
    }
    
    public void clear() {
        termDaoConfig.getIdentityScope().clear();
        termGroupDaoConfig.getIdentityScope().clear();
    }

    public TermDao getTermDao() {
        return termDao;
    }

    public TermGroupDao getTermGroupDao() {
        return termGroupDao;
    }

}
