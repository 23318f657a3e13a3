/*
 * Lazily created singleton that owns one cached pool of daemon threads and one Gson. downLoadFile
 * streams a response into a side file, reports progress, checks the byte count and then renames
 * the file over the target; asynDownLoadFile only hands that work to the pool. getRequest reads
 * the reply as text and has Gson parse it into the caller's class. A run ends by calling onSuccess
 * or onFailure on the listener it was given.
 */
package com.v1.vr.httpmanager;

import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * File downloads and JSON GETs that need no Context. The listener is called on the thread that
 * does the work: downLoadFile works on the caller's thread; asynDownLoadFile and getRequest work
 * on a background thread. A download goes to a ".tmp" file that replaces the target only when
 * complete.
 */
public class FileLoader {

    private static final String TAG = "FileLoader";

    /**
     * Negative codes keep local failures apart from HTTP statuses, which onFailure also receives
     * as its code.
     */
    private static final int ERROR_NETWORK = -1;
    private static final int ERROR_PARSE = -2;
    private static final int ERROR_FILE = -3;

    /**
     * Written only inside the synchronized getInstance, so one instance is made even with
     * concurrent first calls.
     */
    private static FileLoader mInstance;

    /** Worker threads do not keep the process alive. */
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Named so the workers are easy to spot in a thread dump.
            Thread t = new Thread(r, "FileLoader");
            t.setDaemon(true);
            return t;
        }
    };

    /**
     * Cached pool: threads are created on demand and reused, parallel downloads do not queue
     * behind one another, and idle threads end after a while.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(DAEMON);
    /**
     * Shared by getRequest runs on different threads; a Gson instance can be used concurrently.
     */
    private final Gson mGson = new Gson();

    public interface OnResponseListener {
        /** obj: the saved File, or the parsed reply; length: bytes of the file or reply. */
        void onSuccess(Object obj, int code, String message, long length);

        /** length: total bytes (-1 unknown); progress: percent; downSpeed: bytes per second. */
        void onProgress(int code, long length, long downSize, int progress, long downSpeed);

        /**
         * code is an HTTP status or one of the negative ERROR_ constants.
         */
        void onFailure(int code, String message);
    }

    /**
     * Private so getInstance is the only way to get an instance.
     */
    private FileLoader() {
    }

    public static synchronized FileLoader getInstance() {
        if (mInstance == null) {
            mInstance = new FileLoader();
        }
        return mInstance;
    }

    /**
     * Returns at once. Listener calls come from a pool thread, so touching views from them needs a
     * hop to the main thread.
     */
    public void asynDownLoadFile(final String url, final String dirPath, final String fileName,
                                 final OnResponseListener l) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                downLoadFile(url, dirPath, fileName, l);
            }
        });
    }

    /**
     * Blocks until the transfer ends, so it must not run on Android's main thread, where network
     * access is rejected.
     */
    public void downLoadFile(String url, String dirPath, String fileName, OnResponseListener l) {
        File dir = new File(dirPath);
        // Passes when the directory already exists or mkdirs creates it; a path that is an
        // existing plain file fails here.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            l.onFailure(ERROR_FILE, "无法创建目录");
            return;
        }
        File target = new File(dir, fileName);
        // A download is written beside the target, e.g. "a.apk" goes to "a.apk.tmp", so an
        // interrupted transfer does not overwrite the target.
        File tmp = new File(dir, fileName + ".tmp");
        HttpURLConnection conn = null;
        int status;
        long total;
        long done = 0;
        try {
            conn = open(url);
            status = conn.getResponseCode();
            // Only 2xx counts; otherwise an error page or an unfollowed redirect body would be
            // saved as the file.
            if (status < 200 || status >= 300) {
                l.onFailure(status, "下载失败(" + status + ")");
                return;
            }
            // getContentLength gives -1 when the length is unknown or beyond int range; that turns
            // off both the percent and the final size check.
            total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[16384];
                long start = SystemClock.elapsedRealtime();
                long lastReport = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = SystemClock.elapsedRealtime();
                    // Example: done 500,000 of total 2,000,000 gives 50. Multiplying before
                    // dividing keeps integer math from rounding to 0, and the long product cannot
                    // overflow.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // lastPercent starts at -1, so the first chunk always reports. After that a
                    // report needs a new whole percent or 500 ms since the last one, which keeps
                    // unknown-length downloads (percent stuck at 0) updating.
                    if (percent != lastPercent || now - lastReport >= 500) {
                        // At least 1 ms so the speed never divides by zero; e.g. 256,000 bytes in
                        // 2,000 ms gives 128,000 bytes per second.
                        long elapsed = Math.max(1, now - start);
                        l.onProgress(status, total, done, percent, done * 1000 / elapsed);
                        lastPercent = percent;
                        lastReport = now;
                    }
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + url, e);
            // Removes the partial side file. Any IOException, including a local write error, is
            // reported as a network failure.
            tmp.delete();
            l.onFailure(ERROR_NETWORK, "网络连接失败，请检查网络");
            return;
        } finally {
            // Runs on every exit from the try, including the early returns above.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // With a known length, a stream that ended early (e.g. 900 of 1000 bytes) is rejected
        // instead of saved.
        if (total > 0 && done != total) {
            tmp.delete();
            l.onFailure(ERROR_NETWORK, "下载不完整");
            return;
        }
        // Cleared first because renameTo can fail when the destination already exists.
        if (target.exists()) {
            target.delete();
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            l.onFailure(ERROR_FILE, "无法保存文件");
            return;
        }
        // length is the bytes written, which equals total when the server sent one.
        l.onSuccess(target, status, "", done);
    }

    /**
     * cls must be a type Gson can build from the reply; the listener runs on a pool thread.
     */
    public void getRequest(final String url, final Class<?> cls, final OnResponseListener l) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                int status;
                String text;
                try {
                    conn = open(url);
                    status = conn.getResponseCode();
                    // For 4xx and 5xx the body comes from getErrorStream, which may be null, hence
                    // the "" fallback. Its text is read but only the status is reported below.
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    text = in == null ? "" : RequestManager.readText(in, RequestManager.charsetOf(conn.getContentType()));
                } catch (IOException e) {
                    Log.w(TAG, "request failed: " + url, e);
                    l.onFailure(ERROR_NETWORK, "网络连接失败，请检查网络");
                    return;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Checked after the connection is released; 3xx statuses also end here.
                if (status < 200 || status >= 300) {
                    l.onFailure(status, "服务器异常(" + status + ")");
                    return;
                }
                Object result;
                try {
                    String trimmed = text.trim();
                    // Only text that opens like a JSON object or array reaches Gson. An HTML page
                    // starting with "<" becomes null and so a parse failure without any exception.
                    result = trimmed.startsWith("{") || trimmed.startsWith("[") ? mGson.fromJson(trimmed, cls) : null;
                } catch (Exception e) {
                    result = null;
                }
                // Also catches a null returned by Gson itself.
                if (result == null) {
                    l.onFailure(ERROR_PARSE, "数据解析失败");
                    return;
                }
                // length counts the characters of the untrimmed text, not its bytes.
                l.onSuccess(result, status, "", text.length());
            }
        });
    }

    /**
     * 15 s to connect and 30 s per read. Caches are off so each request reaches the server.
     */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setUseCaches(false);
        return conn;
    }
}
