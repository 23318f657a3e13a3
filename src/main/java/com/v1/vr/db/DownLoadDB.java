/*
 * Singleton access layer over the DownLoadTBDao taken from the application's DaoSession, with
 * download records addressed by video id. Lookups by Vid take only the first row returned, so when
 * several rows share a vid, update and delete affect just that one. insertOrUpdate only refreshes
 * an existing row, and queryDownData selects rows whose state is still null.
 */
package com.v1.vr.db;

import com.v1.vr.VrApplication;
import com.v1.vr.db.dao.DaoSession;
import com.v1.vr.db.dao.DownLoadTB;
import com.v1.vr.db.dao.DownLoadTBDao;
import de.greenrobot.dao.query.QueryBuilder;
import com.v1.vr.utils.Logger;

import java.util.List;

public class DownLoadDB {

    private static DownLoadDB mInstance;

    private DownLoadTBDao mDownLoadTBDao;

    private DownLoadDB() {
        DaoSession daoSession = VrApplication.getDaoSession();
        mDownLoadTBDao = daoSession.getDownLoadTBDao();
    }

    public static DownLoadDB getInstance() {
        if (null == mInstance) {
            // Created lazily on first use; VrApplication.getDaoSession must already return a
            // session at that point.
            mInstance = new DownLoadDB();
        }
        return mInstance;
    }

    public void insertInTx(List<DownLoadTB> entities) {
        mDownLoadTBDao.insertInTx(entities);
    }

    public void insert(DownLoadTB entitie) {
        mDownLoadTBDao.insert(entitie);
    }

    public void update(DownLoadTB entitie) {
        mDownLoadTBDao.update(entitie);
    }

    public void insertOrUpdate(DownLoadTB entitie) {
        // Nothing is written when no row has this vid; new rows must go through insert or
        // insertInTx.
        DownLoadTB data = queryVidData(entitie.getVid());

        if (data != null) {
            Logger.i("DownLoadDB", "insertOrUpdate---" + entitie.getState());
            // Only these six progress fields are copied onto the stored row, so its key and any
            // other columns keep their saved values.
            data.setState(entitie.getState());
            data.setFilesize(entitie.getFilesize());
            data.setDownsize(entitie.getDownsize());
            data.setProgress(entitie.getProgress());
            data.setFilepath(entitie.getFilepath());
            data.setDownspeed(entitie.getDownspeed());

            update(data);
        }
    }

    public void delete(DownLoadTB entitie) {
        mDownLoadTBDao.delete(entitie);
    }

    public void delete(String vid) {
        QueryBuilder<DownLoadTB> builder = mDownLoadTBDao.queryBuilder().where(DownLoadTBDao.Properties.Vid.eq(vid));
        List<DownLoadTB> list = builder.build().list();
        // A vid with no matching row is a no-op rather than an error.
        if ((list != null) && (list.size() > 0)) {
            delete(list.get(0));
        }
    }

    public List<DownLoadTB> queryAllData() {
        QueryBuilder<DownLoadTB> builder = mDownLoadTBDao.queryBuilder();

        return builder.build().list();
    }

    public DownLoadTB queryVidData(String vid) {
        DownLoadTB entitie = null;
        QueryBuilder<DownLoadTB> builder = mDownLoadTBDao.queryBuilder().where(DownLoadTBDao.Properties.Vid.eq(vid));

        List<DownLoadTB> list = builder.build().list();

        if ((list != null) && (list.size() > 0)) {
            entitie = list.get(0);
        }
        return entitie;
    }

    public List<DownLoadTB> queryDownData() {
        // A null state marks rows this query selects; any row given a state through insertOrUpdate
        // drops out of it.
        QueryBuilder<DownLoadTB> builder = mDownLoadTBDao.queryBuilder()
                .where(DownLoadTBDao.Properties.State.isNull());
        return builder.build().list();
    }
}
