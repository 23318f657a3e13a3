/*
 * Maps DownLoadTB objects to and from the SQLite table "DOWN_LOAD_TB" for the greenDAO base class
 * AbstractDao, which calls these hooks when it inserts, updates, loads and deletes rows. Each
 * Property ordinal is the column position in createTable, bindValues binds that column at ordinal
 * + 1, and readEntity reads it at offset + ordinal, so those three must stay in the same order. A
 * null id on insert makes SQLite assign a row id, which updateKeyAfterInsert copies back into the
 * entity.
 */
package com.v1.vr.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DOWN_LOAD_TB", one row per cached video. The id is the row id, given on insert.
 */
public class DownLoadTBDao extends AbstractDao<DownLoadTB, Long> {

    public static final String TABLENAME = "DOWN_LOAD_TB";

    /**
     * Properties of entity DownLoadTB, usable in query conditions.
     */
    public static class Properties {
        /**
         * The fourth argument marks _id as the primary key, and the last is the column name used
         * in SQL; ordinals 0 to 10 must match column order in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property ImgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");
        public final static Property State = new Property(5, String.class, "state", false, "STATE");
        public final static Property Filesize = new Property(6, Long.class, "filesize", false, "FILESIZE");
        public final static Property Downsize = new Property(7, Long.class, "downsize", false, "DOWNSIZE");
        public final static Property Progress = new Property(8, Integer.class, "progress", false, "PROGRESS");
        public final static Property Filepath = new Property(9, String.class, "filepath", false, "FILEPATH");
        public final static Property Downspeed = new Property(10, String.class, "downspeed", false, "DOWNSPEED");
    }

    /**
     * The session passed in is kept by the base class; this class stores no state of its own.
     */
    public DownLoadTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a second call on an existing table does nothing; with false it
        // raises an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY is an alias for the SQLite rowid, so inserting with id null
        // gets the next row id, the value later handed to updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_LOAD_TB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VID\" TEXT," + // 1: vid
                "\"TITLE\" TEXT," + // 2: title
                "\"URL\" TEXT," + // 3: url
                "\"IMG_URL\" TEXT," + // 4: imgUrl
                "\"STATE\" TEXT," + // 5: state
                "\"FILESIZE\" INTEGER," + // 6: filesize
                "\"DOWNSIZE\" INTEGER," + // 7: downsize
                "\"PROGRESS\" INTEGER," + // 8: progress
                "\"FILEPATH\" TEXT," + // 9: filepath
                "\"DOWNSPEED\" TEXT);"); // 10: downspeed
    }

    /** Drops the table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops every stored row; ifExists false raises an SQL error if the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_LOAD_TB\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownLoadTB entity) {
        // The base class reuses prepared statements, so old bindings are cleared first; each null
        // field below is simply skipped and its parameter stays NULL instead of keeping a value
        // from the previous entity.
        stmt.clearBindings();

        // Parameter indexes are 1-based: id at 1, vid at 2, up to downspeed at 11, one above each
        // Property ordinal.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(5, imgUrl);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }

        Long filesize = entity.getFilesize();
        if (filesize != null) {
            stmt.bindLong(7, filesize);
        }

        Long downsize = entity.getDownsize();
        if (downsize != null) {
            stmt.bindLong(8, downsize);
        }

        Integer progress = entity.getProgress();
        if (progress != null) {
            // Progress is an Integer, widened to long because SQLiteStatement only binds long
            // values for integers.
            stmt.bindLong(9, progress);
        }

        String filepath = entity.getFilepath();
        if (filepath != null) {
            stmt.bindString(10, filepath);
        }

        String downspeed = entity.getDownspeed();
        if (downspeed != null) {
            stmt.bindString(11, downspeed);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected DownLoadTB readEntity(Cursor cursor, int offset) {
        // The offset lets the base class read this entity from a wider cursor; column = offset +
        // ordinal, so with offset 0 progress comes from column 8, with offset 5 from column 13.
        DownLoadTB entity = new DownLoadTB( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imgUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // state
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // filesize
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // downsize
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // progress
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // filepath
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // downspeed
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, DownLoadTB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilesize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDownsize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setProgress(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFilepath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDownspeed(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(DownLoadTB entity, long rowId) {
        // Stores the SQLite row id in the entity so later update or delete calls on the same
        // object use that key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(DownLoadTB entity) {
        // A null entity gives a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
