/*
 * Holds the single generated DownLoadTBDao for a greenDAO database. The constructor clones the
 * shared config for DownLoadTBDao so the identity scope set up here belongs to this session alone,
 * builds the DAO and registers it for DownLoadTB. clear empties that identity scope, dropping
 * entities cached by this session.
 */
package com.v1.vr.db.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downLoadTBDaoConfig;

    private final DownLoadTBDao downLoadTBDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        downLoadTBDaoConfig = daoConfigMap.get(DownLoadTBDao.class).clone();
        downLoadTBDaoConfig.initIdentityScope(type);

        downLoadTBDao = new DownLoadTBDao(downLoadTBDaoConfig, this);

        registerDao(DownLoadTB.class, downLoadTBDao);
    }

    public void clear() {
        downLoadTBDaoConfig.getIdentityScope().clear();
    }

    public DownLoadTBDao getDownLoadTBDao() {
        return downLoadTBDao;
    }

}
