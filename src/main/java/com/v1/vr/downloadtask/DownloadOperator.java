/*
 * Runs one DownloadTask's HTTP download on the AsyncTask thread pool. doInBackground first takes a
 * lock on the target file path in sActiveFiles, so two operators never write the same file at
 * once, then checks for cancel and pause, tells listeners the download has started and calls
 * download. download resumes from the local file length with a Range request, streams into the
 * file, and every 500 ms writes progress into the task, hands it to the manager's
 * updateDownloadTask and calls the listeners. The run ends in onPaused, onFinished, the failure
 * branch, or, if cancelled, with no callbacks; pauseDownload only raises a flag that the read loop
 * and the checks notice.
 */
package com.v1.vr.downloadtask;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 执行一个任务的 HTTP 下载 (支持断点续传: 本地文件已有部分内容时以 Range 请求剩余部分),
 * 更新任务与数据库, 并回调管理器登记的监听和任务的列表行监听 (在后台线程回调)。
 */
class DownloadOperator extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "DownloadOperator";

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * 进度回调与写库的间隔 (毫秒)
     */
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * 正在写入的文件; 同一文件同一时间只允许一个任务写入 (暂停后立即继续时, 新任务等待旧任务结束)
     */
    private static final Set<String> sActiveFiles = new HashSet<String>();

    private final DownloadTaskManager mManager;
    private final DownloadTask mTask;
    /**
     * Volatile because pauseDownload sets it from the caller's thread while the background thread
     * polls it.
     */
    private volatile boolean mPaused = false;

    DownloadOperator(DownloadTaskManager manager, DownloadTask task) {
        mManager = manager;
        mTask = task;
    }

    void startDownload() {
        // The thread pool lets operators for different tasks run at the same time; operators for
        // the same file still wait for each other in acquire.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void pauseDownload() {
        // Nothing is interrupted here; a read that is blocked continues until it returns data or
        // times out, and only then does the loop stop.
        mPaused = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File dir = new File(mTask.getFilePath());
        File file = new File(dir, mTask.getFileName());
        String key = file.getAbsolutePath();
        try {
            // Blocks until no other operator holds this absolute path; if interrupted while
            // waiting the key was never added, so returning without release is correct and no
            // callback fires.
            acquire(key);
        } catch (InterruptedException e) {
            return null;
        }
        try {
            // Cancellation or a pause that arrived while waiting for the lock ends the run here
            // without opening a connection.
            if (isCancelled()) {
                return null;
            }
            if (mPaused) {
                onPaused();
                return null;
            }
            for (DownloadListener listener : listeners()) {
                listener.onDownloadStart();
            }
            download(dir, file);
        } finally {
            // Released in finally so a waiting operator for the same file wakes up even if
            // download throws an unchecked exception.
            release(key);
        }
        return null;
    }

    private void download(File dir, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't make dirs " + dir.getAbsolutePath());
            }
            // The bytes already on disk are the resume offset: 1,000 bytes give the header "Range:
            // bytes=1000-".
            long start = file.exists() ? file.length() : 0;

            conn = (HttpURLConnection) new URL(mTask.getUrl()).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            long total;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                // The total length comes from Content-Range, for example "bytes 1000-4999/5000"
                // gives 5000; without a usable header it is start plus the body length, 1000 +
                // 4000 = 5000.
                total = parseTotal(conn.getHeaderField("Content-Range"), start + conn.getContentLength());
            } else if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the server sent the whole file instead of the range, so writing
                // restarts at byte 0; getContentLength is -1 when the length is unknown.
                start = 0;
                total = conn.getContentLength();
            } else if (code == 416 && start > 0) {
                // 本地文件已完整
                total = parseTotal(conn.getHeaderField("Content-Range"), start);
                // A 416 with a remote size equal to the local length means the file is already
                // complete, so it finishes without reading a body.
                if (total == start) {
                    onFinished(file, total);
                    return;
                }
                throw new IOException("range not satisfiable, local " + start + ", remote " + total);
            } else {
                throw new IOException("http " + code + " for " + mTask.getUrl());
            }

            out = new RandomAccessFile(file, "rw");
            // For a 206 the file is already start bytes long, so this changes nothing; for a 200
            // it truncates the file to 0 before rewriting.
            out.setLength(start);
            out.seek(start);
            in = conn.getInputStream();

            // An unknown length (-1) is stored as 0.
            mTask.setTotalSize((int) Math.max(total, 0));
            mTask.setDownloadState(DownloadState.DOWNLOADING);

            long finished = start;
            long lastTime = System.currentTimeMillis();
            long lastFinished = finished;
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            // Pause and cancel are checked before each read, so the loop stops within one buffer
            // of 8 KB once a read returns.
            while (!mPaused && !isCancelled() && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                finished += len;
                long now = System.currentTimeMillis();
                if (now - lastTime >= PROGRESS_INTERVAL) {
                    // Bytes since the last report, times 1000 over elapsed ms, over 1024 gives
                    // KB/s: 256,000 bytes in 500 ms gives 256,000 × 1000 / 500 / 1024 = 500.
                    int speed = (int) ((finished - lastFinished) * 1000 / (now - lastTime) / 1024);
                    onProgress(finished, total, speed);
                    lastTime = now;
                    lastFinished = finished;
                }
            }
            // A cancelled run stops without changing the task state or calling listeners.
            if (isCancelled()) {
                return;
            }
            if (mPaused) {
                // Saves the exact byte count at the moment of pausing, since the last onProgress
                // may be up to 500 ms old.
                mTask.setFinishedSize((int) finished);
                mTask.setPercent(percent(finished, total));
                onPaused();
                return;
            }
            // With an unknown total (0 or less) this check is skipped and any end of stream counts
            // as complete.
            if (total > 0 && finished < total) {
                throw new IOException("connection closed at " + finished + " of " + total);
            }
            // The size passed on includes the resumed bytes, so it is the full length of the file
            // on disk.
            onFinished(file, finished);
        } catch (IOException e) {
            // Cancel and pause are checked first so that a read that fails or times out after a
            // pause is reported as a pause, not as a failure.
            if (isCancelled()) {
                return;
            }
            if (mPaused) {
                onPaused();
                return;
            }
            Log.w(TAG, "download failed: " + mTask.getUrl() + " " + e);
            // A failure keeps the finished size and percent from the last progress report, so a
            // later run can resume from the bytes on disk.
            mTask.setDownloadState(DownloadState.FAILED);
            mTask.setSpeed(0);
            mManager.updateDownloadTask(mTask);
            for (DownloadListener listener : listeners()) {
                listener.onDownloadFail();
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void onProgress(long finished, long total, int speed) {
        mTask.setDownloadState(DownloadState.DOWNLOADING);
        mTask.setFinishedSize((int) finished);
        mTask.setPercent(percent(finished, total));
        mTask.setSpeed(speed);
        mManager.updateDownloadTask(mTask);
        for (DownloadListener listener : listeners()) {
            // An unknown total is passed to listeners as 0.
            listener.onDownloadProgress((int) finished, (int) Math.max(total, 0), speed);
        }
    }

    private void onPaused() {
        mTask.setDownloadState(DownloadState.PAUSE);
        mTask.setSpeed(0);
        mManager.updateDownloadTask(mTask);
        for (DownloadListener listener : listeners()) {
            listener.onDownloadPause();
        }
    }

    private void onFinished(File file, long size) {
        mTask.setDownloadState(DownloadState.FINISHED);
        mTask.setFinishedSize((int) size);
        mTask.setTotalSize((int) size);
        mTask.setPercent(100);
        mTask.setSpeed(0);
        mManager.updateDownloadTask(mTask);
        // The same file that doInBackground built with new File(dir, fileName).
        String path = mTask.getFilePath() + "/" + mTask.getFileName();
        for (DownloadListener listener : listeners()) {
            listener.onDownloadFinish(path);
        }
    }

    /**
     * 管理器中登记的监听, 加上任务当前的列表行监听
     */
    private Set<DownloadListener> listeners() {
        // A fresh copy on each call, so listeners added or removed during one callback round don't
        // affect it, and a row listener that is also registered with the manager is called only
        // once.
        Set<DownloadListener> set = new CopyOnWriteArraySet<DownloadListener>(mManager.getListeners(mTask));
        MyDownloadCacheListener rowListener = mTask.getMyDownloadCacheListener();
        if (rowListener != null) {
            set.add(rowListener);
        }
        return set;
    }

    private static int percent(long finished, long total) {
        if (total <= 0) {
            return 0;
        }
        // 2,500 of 10,000 bytes gives 25; results are capped at 100, and an unknown total gives 0.
        return (int) Math.min(100, finished * 100 / total);
    }

    /**
     * "bytes 100-999/1000" 中的总长度, 无法解析时为 fallback
     */
    private static long parseTotal(String contentRange, long fallback) {
        if (contentRange != null) {
            int slash = contentRange.lastIndexOf('/');
            if (slash >= 0) {
                try {
                    // Parses the text after the last '/': "bytes 100-999/1000" gives 1000, while
                    // "*" or a header without '/' falls back.
                    return Long.parseLong(contentRange.substring(slash + 1).trim());
                } catch (NumberFormatException e) {
                    // "*" 等, 使用 fallback
                }
            }
        }
        return fallback;
    }

    private void acquire(String key) throws InterruptedException {
        synchronized (sActiveFiles) {
            while (sActiveFiles.contains(key)) {
                // wait releases the monitor; the loop rechecks the key after each wake, since
                // notifyAll wakes waiters for every path.
                sActiveFiles.wait();
            }
            sActiveFiles.add(key);
        }
    }

    private static void release(String key) {
        synchronized (sActiveFiles) {
            sActiveFiles.remove(key);
            // notifyAll rather than notify, because operators waiting on other paths share this
            // monitor and a single wake-up might reach the wrong one.
            sActiveFiles.notifyAll();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        // A close error is ignored so it can't replace the outcome already reported.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
