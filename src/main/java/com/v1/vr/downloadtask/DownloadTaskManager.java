/*
 * Keeps one process-wide manager that validates download tasks, saves them through a database
 * helper and runs each one through its own DownloadOperator. Two in-memory maps keyed by task hold
 * the running operator and the listener set. The database holds every task, finished or not, and
 * is looked up by URL or by title. Starting a task puts it in the operator map, and deleting it
 * removes it from both maps and the database. getInstance must be called first, and the Context
 * given on that first call is kept for the life of the singleton.
 */
package com.v1.vr.downloadtask;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadTaskManager {

    private final static String TAG = "DownloadTaskManager";
    /**
     * Fallback directory used when a task arrives with a null or blank file path; it is resolved
     * once, when the class loads.
     */
    private static final String DEFAULT_FILE_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/download/";
    private Context mcontext;
    private DownloadDBHelper mDownloadDBHelper;
    /**
     * Tasks with a live operator; membership in this key set is what counts as running, and
     * lookups depend on DownloadTask's equals and hashCode.
     */
    private HashMap<DownloadTask, DownloadOperator> mDownloadMap = new HashMap<DownloadTask, DownloadOperator>();
    /**
     * Listener sets per task; CopyOnWriteArraySet lets a set be iterated while listeners are added
     * or removed.
     */
    private HashMap<DownloadTask, CopyOnWriteArraySet<DownloadListener>> mDownloadListenerMap = new HashMap<DownloadTask, CopyOnWriteArraySet<DownloadListener>>();
    private static DownloadTaskManager sMe;
    /**
     * Cap on the operator map; zero, the value here, turns the limit check in startDownload off.
     */
    private static int mMaxTask = 0;

    private DownloadTaskManager(Context context) {
        mDownloadDBHelper = new DownloadDBHelper(context, "download.db");
        mcontext = context;
    }

    /**
     * Synchronized so two threads cannot both see sMe as null and build two managers; contexts
     * passed on later calls are ignored.
     */
    public synchronized static DownloadTaskManager getInstance(Context context) {
        if (sMe == null) {
            sMe = new DownloadTaskManager(context);
        }
        return sMe;
    }

    /**
     * Order matters: a blank path is replaced, a blank name or a non-http URL throws
     * IllegalArgumentException, and only then do the duplicate and limit checks run, which return
     * silently.
     */
    public void startDownload(DownloadTask downloadTask) {

        if (downloadTask.getFilePath() == null
                || downloadTask.getFilePath().trim().length() == 0) {
            Log.w(TAG, "file path is invalid. file path : "
                    + downloadTask.getFilePath() + ", use default file path : "
                    + DEFAULT_FILE_PATH);
            downloadTask.setFilePath(DEFAULT_FILE_PATH);
        }
        if (downloadTask.getFileName() == null
                || downloadTask.getFileName().trim().length() == 0) {
            Log.w(TAG,
                    "file name is invalid. file name : "
                            + downloadTask.getFileName());
            throw new IllegalArgumentException("file name is invalid");
        }
        if (downloadTask.getUrl() == null
                || !URLUtil.isHttpUrl(downloadTask.getUrl())) {
            Log.w(TAG, "invalid http url: " + downloadTask.getUrl());
            throw new IllegalArgumentException("invalid http url");
        }

        // A task already in the operator map is not restarted; continueDownload is the path that
        // replaces a running operator.
        if (mDownloadMap.containsKey(downloadTask)) {
            Log.w(TAG, "task existed");
            return;
        } else if (mMaxTask > 0 && mDownloadMap.size() > mMaxTask) {
            Log.w(TAG, "trial version can only add " + mMaxTask
                    + " download task, please buy  a lincense");
            return;
        }

        downloadTask.setDownloadState(DownloadState.INITIALIZE);
        // Inserting only when the stored row for this URL is not equal to the task stops a saved
        // task from being inserted again; the comparison uses DownloadTask.equals.
        if (!downloadTask.equals(queryDownloadTask(downloadTask.getUrl()))) {
            insertDownloadTask(downloadTask);
        }
        startDownload(this, downloadTask);
    }

    /**
     * Pausing also drops the operator, so existRunningTask then returns false and startDownload
     * will build a new operator; the listeners stay registered.
     */
    public void pauseDownload(DownloadTask downloadTask) {
        if (mDownloadMap.containsKey(downloadTask)) {
            mDownloadMap.get(downloadTask).pauseDownload();
            mDownloadMap.remove(downloadTask);
        }
    }

    /**
     * Runs the same checks as startDownload but skips the running and limit checks, and it makes
     * sure a listener set exists. If the task is already mapped, the old operator is paused and the
     * new operator replaces it in the map.
     */
    public void continueDownload(DownloadTask downloadTask) {
        if (downloadTask.getFilePath() == null
                || downloadTask.getFilePath().trim().length() == 0) {
            Log.w(TAG, "file path is invalid. file path : "
                    + downloadTask.getFilePath() + ", use default file path : "
                    + DEFAULT_FILE_PATH);
            downloadTask.setFilePath(DEFAULT_FILE_PATH);
        }
        if (downloadTask.getFileName() == null
                || downloadTask.getFileName().trim().length() == 0) {
            Log.w(TAG,
                    "file name is invalid. file name : "
                            + downloadTask.getFileName());
            throw new IllegalArgumentException("file name is invalid");
        }
        if (downloadTask.getUrl() == null
                || !URLUtil.isHttpUrl(downloadTask.getUrl())) {
            Log.w(TAG, "invalid http url: " + downloadTask.getUrl());
            throw new IllegalArgumentException("invalid http url");
        }
        if (mDownloadListenerMap.get(downloadTask) == null) {
            CopyOnWriteArraySet<DownloadListener> tarray = new CopyOnWriteArraySet<DownloadListener>();
            mDownloadListenerMap.put(downloadTask, tarray);
        }
        DownloadOperator oldOperator = mDownloadMap.remove(downloadTask);
        if (oldOperator != null) {
            oldOperator.pauseDownload();
        }

        downloadTask.setDownloadState(DownloadState.INITIALIZE);
        if (!downloadTask.equals(queryDownloadTask(downloadTask.getUrl()))) {
            insertDownloadTask(downloadTask);
        }
        startDownload(this, downloadTask);
    }

    /**
     * The map entry is put before the operator starts, so the task already counts as running when
     * startDownload is called on it.
     */
    private void startDownload(DownloadTaskManager manager,
            DownloadTask downloadTask) {
        DownloadOperator dlOperator = new DownloadOperator(manager,
                downloadTask);
        mDownloadMap.put(downloadTask, dlOperator);
        dlOperator.startDownload();
    }

    /**
     * Only tasks in the DOWNLOADING or INITIALIZE state are paused; unlike pauseDownload, the
     * operators stay in the map, so those tasks still count as running.
     */
    public void stopDownloads() {
        Set<Map.Entry<DownloadTask, DownloadOperator>> entrySet = mDownloadMap
                .entrySet();
        for (Map.Entry<DownloadTask, DownloadOperator> item : entrySet) {
            DownloadTask task = item.getKey();
            if (task.getDownloadState() == DownloadState.DOWNLOADING
                    || task.getDownloadState() == DownloadState.INITIALIZE) {
                DownloadOperator downloadOperator = item.getValue();
                downloadOperator.pauseDownload();
            }
        }
    }

    /**
     * Replaces each database row with the running task of the same title, so callers get the
     * object held in the operator map rather than a fresh copy from the database.
     */
    public List<DownloadTask> getAllDownloadTask() {
        List<DownloadTask> allList = mDownloadDBHelper.queryAll();
        for (int i = 0; i < allList.size(); i++) {
            DownloadTask downloadTask = allList.get(i);
            DownloadTask memoryTask = isInMemory(downloadTask);
            if (memoryTask != null) {
                // remove(Object) drops the first element equal to the row, then add puts the
                // in-memory task back at index i.
                allList.remove(downloadTask);
                allList.add(i, memoryTask);
            }
        }
        return allList;
    }

    public List<DownloadTask> getDownloadingTask() {
        return mDownloadDBHelper.queryUnDownloaded();
    }

    public List<DownloadTask> getFinishedDownloadTask() {
        return mDownloadDBHelper.queryDownloaded();
    }

    public void insertDownloadTask(DownloadTask downloadTask) {
        mDownloadDBHelper.insert(downloadTask);
    }

    void updateDownloadTask(DownloadTask downloadTask) {
        mDownloadDBHelper.update(downloadTask);
    }

    /**
     * An unfinished task's listeners get onDownloadStop before their set is cleared; a finished
     * task skips this. Then the operator is cancelled if it is not already, and the task leaves
     * both maps and the database.
     */
    public void deleteDownloadTask(DownloadTask downloadTask) {
        if (downloadTask.getDownloadState() != DownloadState.FINISHED) {
            for (DownloadListener item : getListeners(downloadTask)) {
                item.onDownloadStop();
            }
            getListeners(downloadTask).clear();
        }
        DownloadOperator operator = mDownloadMap.remove(downloadTask);
        if (operator != null && !operator.isCancelled()) {
            operator.cancel(true);
        }
        mDownloadListenerMap.remove(downloadTask);
        mDownloadDBHelper.delete(downloadTask);
    }

    /**
     * The file path is built from the fields of the passed object as filePath + "/" + fileName,
     * after its record has been deleted.
     */
    public void deleteDownloadTaskFile(DownloadTask downloadTask) {
        deleteDownloadTask(downloadTask);
        deleteFile(downloadTask.getFilePath() + "/"
                + downloadTask.getFileName());
    }

    public DownloadTask queryDownloadTask(String url) {
        return mDownloadDBHelper.query(url);
    }

    /**
     * Looks a task up by title, where queryDownloadTask looks it up by URL.
     */
    public DownloadTask queryDownloadTaskState(String title) {
        return mDownloadDBHelper.queryTask(title);
    }

    public boolean existRunningTask(DownloadTask downloadTask) {
        if (mDownloadMap.containsKey(downloadTask)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the running task whose title equals this one's, or null. Matching is by title, not
     * equals, so a different object with the same title is found. A task with a null title throws
     * NullPointerException.
     */
    public DownloadTask isInMemory(DownloadTask downloadTask) {
        DownloadTask retTask = null;
        Set<Map.Entry<DownloadTask, DownloadOperator>> entrySet = mDownloadMap
                .entrySet();
        for (Map.Entry<DownloadTask, DownloadOperator> item : entrySet) {
            if (downloadTask.getTitle().equals(item.getKey().getTitle())) {
                retTask = item.getKey();
                break;
            }
        }
        return retTask;
    }

    /**
     * When no set is registered, a new empty set is returned without being stored, so adding to it
     * has no effect on later calls.
     */
    CopyOnWriteArraySet<DownloadListener> getListeners(DownloadTask downloadTask) {

        return mDownloadListenerMap.get(downloadTask) != null ? mDownloadListenerMap
                .get(downloadTask) : new CopyOnWriteArraySet<DownloadListener>();
    }

    /**
     * The set is created on first registration; registering the same listener twice keeps one
     * entry, because the set ignores duplicates.
     */
    public void registerListener(DownloadTask downloadTask,
            DownloadListener listener) {
        if (mDownloadListenerMap.get(downloadTask) != null) {
            mDownloadListenerMap.get(downloadTask).add(listener);
            Log.d(TAG, downloadTask.getFileName() + " addListener ");
        } else {
            CopyOnWriteArraySet<DownloadListener> tarray = new CopyOnWriteArraySet<DownloadListener>();
            mDownloadListenerMap.put(downloadTask, tarray);
            mDownloadListenerMap.get(downloadTask).add(listener);
        }
    }

    /**
     * Drops every listener of the task at once; no method here removes a single listener.
     */
    public void removeListener(DownloadTask dt) {
        mDownloadListenerMap.remove(dt);
    }

    /**
     * Returns false both when the file is absent and when File.delete fails.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * True only when the row stored for this key is FINISHED and its file still exists at
     * filePath/fileName; a FINISHED row whose file was removed gives false.
     */
    public boolean isUrlDownloaded(String key) {
        boolean re = false;
        DownloadTask task = mDownloadDBHelper.query(key);
        if (task != null && task.getDownloadState() == DownloadState.FINISHED) {
            File file = new File(task.getFilePath() + "/" + task.getFileName());
            if (file.exists()) {
                re = true;
            }
        }
        return re;
    }
}
