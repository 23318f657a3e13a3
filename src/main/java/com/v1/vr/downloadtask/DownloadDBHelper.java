/*
 * Stores download tasks in the SQLite table "download_task", with one row per URL since the url
 * column is UNIQUE, and rebuilds DownloadTask objects from those rows. insert writes or replaces a
 * whole row, update and delete match rows by url, and every query returns rows ordered by _id
 * ascending. The state is stored as the enum constant name, and a name that no longer parses reads
 * back as INITIALIZE. Speed and the row listener are not stored, so loaded tasks start with speed
 * 0 and no listener.
 */
package com.v1.vr.downloadtask;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务表 (数据库由 DownloadTaskManager 指定, "download.db"); 每个 url 一条记录
 */
class DownloadDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open, which discards
     * every stored task.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE = "download_task";
    private static final String COL_ID = "_id";
    private static final String COL_URL = "url";
    private static final String COL_FILE_PATH = "file_path";
    private static final String COL_FILE_NAME = "file_name";
    private static final String COL_TITLE = "title";
    private static final String COL_VIDEOINFO = "videoinfo";
    private static final String COL_IMG_URL = "img_url";
    private static final String COL_STATE = "state";
    private static final String COL_FINISHED_SIZE = "finished_size";
    private static final String COL_TOTAL_SIZE = "total_size";
    private static final String COL_PERCENT = "percent";

    DownloadDBHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url NOT NULL UNIQUE is what lets insert replace on conflict and lets update and delete
        // match on url alone; state NOT NULL is why toValues never writes a null state.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_URL + " TEXT NOT NULL UNIQUE, "
                + COL_FILE_PATH + " TEXT, "
                + COL_FILE_NAME + " TEXT, "
                + COL_TITLE + " TEXT, "
                + COL_VIDEOINFO + " TEXT, "
                + COL_IMG_URL + " TEXT, "
                + COL_STATE + " TEXT NOT NULL, "
                + COL_FINISHED_SIZE + " INTEGER NOT NULL DEFAULT 0, "
                + COL_TOTAL_SIZE + " INTEGER NOT NULL DEFAULT 0, "
                + COL_PERCENT + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all its rows before recreating it; no data is
        // carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 全部任务, 按加入顺序
     */
    List<DownloadTask> queryAll() {
        // A null selection with null args matches every row.
        return queryList(null, null);
    }

    /**
     * 未完成的任务
     */
    List<DownloadTask> queryUnDownloaded() {
        // Any state other than FINISHED matches, so PAUSE, FAILED, DOWNLOADING and INITIALIZE rows
        // are all returned.
        return queryList(COL_STATE + " <> ?", new String[]{DownloadState.FINISHED.name()});
    }

    /**
     * 已完成的任务
     */
    List<DownloadTask> queryDownloaded() {
        return queryList(COL_STATE + " = ?", new String[]{DownloadState.FINISHED.name()});
    }

    /**
     * 按 url 查询, 没有时为 null
     */
    DownloadTask query(String url) {
        // A null url returns null here rather than being bound, since binding null to the "= ?"
        // selection would fail.
        if (url == null) {
            return null;
        }
        return queryOne(COL_URL + " = ?", new String[]{url});
    }

    /**
     * 按文件名或标题查询 (先匹配文件名), 没有时为 null
     */
    DownloadTask queryTask(String title) {
        if (title == null) {
            return null;
        }
        // A match on file_name wins even if another row has that text as its title; within each
        // column the row with the lowest _id is returned.
        DownloadTask task = queryOne(COL_FILE_NAME + " = ?", new String[]{title});
        if (task == null) {
            task = queryOne(COL_TITLE + " = ?", new String[]{title});
        }
        return task;
    }

    /**
     * 插入; 同一 url 已有记录时替换
     */
    void insert(DownloadTask task) {
        // On a url conflict SQLite's REPLACE deletes the old row and inserts a new one, so the
        // task gets a new, higher _id and moves to the end of queryAll order.
        getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(task), SQLiteDatabase.CONFLICT_REPLACE);
    }

    void update(DownloadTask task) {
        ContentValues values = toValues(task);
        // The url is only the match key, so it is taken out of the SET part; if no row has that
        // url nothing is written and no row is added.
        values.remove(COL_URL);
        getWritableDatabase().update(TABLE, values, COL_URL + " = ?", new String[]{task.getUrl()});
    }

    void delete(DownloadTask task) {
        // Only the url is matched, so the row goes even when the task's filePath or fileName
        // differ from the stored ones, although DownloadTask.equals compares all three.
        getWritableDatabase().delete(TABLE, COL_URL + " = ?", new String[]{task.getUrl()});
    }

    private ContentValues toValues(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put(COL_URL, task.getUrl());
        values.put(COL_FILE_PATH, task.getFilePath());
        values.put(COL_FILE_NAME, task.getFileName());
        values.put(COL_TITLE, task.getTitle());
        values.put(COL_VIDEOINFO, task.getVideoinfo());
        values.put(COL_IMG_URL, task.getImgUrl());
        // A null state is stored as INITIALIZE to satisfy the NOT NULL column.
        DownloadState state = task.getDownloadState() != null ? task.getDownloadState() : DownloadState.INITIALIZE;
        values.put(COL_STATE, state.name());
        values.put(COL_FINISHED_SIZE, task.getFinishedSize());
        values.put(COL_TOTAL_SIZE, task.getTotalSize());
        values.put(COL_PERCENT, task.getPercent());
        return values;
    }

    private DownloadTask queryOne(String selection, String[] args) {
        // Limit "1" with _id ascending returns the earliest matching row; an empty cursor makes
        // moveToFirst false and the result null.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, COL_ID + " ASC", "1");
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private List<DownloadTask> queryList(String selection, String[] args) {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, COL_ID + " ASC");
        try {
            // The cursor starts before the first row, so moveToNext visits each row once; no match
            // gives an empty list, never null.
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private DownloadTask fromCursor(Cursor cursor) {
        DownloadTask task = new DownloadTask(
                cursor.getString(cursor.getColumnIndexOrThrow(COL_URL)),
                cursor.getString(cursor.getColumnIndexOrThrow(COL_FILE_PATH)),
                cursor.getString(cursor.getColumnIndexOrThrow(COL_FILE_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(COL_TITLE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COL_VIDEOINFO)),
                cursor.getString(cursor.getColumnIndexOrThrow(COL_IMG_URL)));
        DownloadState state;
        try {
            // A stored name that is not a current enum constant makes valueOf throw
            // IllegalArgumentException, and the task falls back to INITIALIZE instead of failing
            // the whole query.
            state = DownloadState.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COL_STATE)));
        } catch (IllegalArgumentException e) {
            state = DownloadState.INITIALIZE;
        }
        task.setDownloadState(state);
        task.setFinishedSize(cursor.getInt(cursor.getColumnIndexOrThrow(COL_FINISHED_SIZE)));
        task.setTotalSize(cursor.getInt(cursor.getColumnIndexOrThrow(COL_TOTAL_SIZE)));
        task.setPercent(cursor.getInt(cursor.getColumnIndexOrThrow(COL_PERCENT)));
        return task;
    }
}
