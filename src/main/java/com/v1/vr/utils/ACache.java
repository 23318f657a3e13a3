package com.v1.vr.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存: 每个 key 一个文件 (应用缓存目录下的 ACache 目录), 内容为 UTF-8 字符串,
 * 用于保存最近一次的接口返回, 离线时显示
 */
public class ACache {

    private static final String TAG = "ACache";
    private static final String DIR_NAME = "ACache";

    private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        return get(new File(ctx.getCacheDir(), DIR_NAME));
    }

    private static synchronized ACache get(File cacheDir) {
        String key = cacheDir.getAbsolutePath();
        ACache cache = sInstances.get(key);
        if (cache == null) {
            cache = new ACache(cacheDir);
            sInstances.put(key, cache);
        }
        return cache;
    }

    /**
     * 保存字符串; value 为 null 时删除该 key
     */
    public synchronized void put(String key, String value) {
        File file = newFile(key);
        if (value == null) {
            file.delete();
            return;
        }
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            Logger.e(TAG, "can't make dirs in " + mCacheDir.getAbsolutePath());
            return;
        }
        File tmp = new File(mCacheDir, file.getName() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(value.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            Logger.e(TAG, "put " + key + " failed: " + e.getMessage());
            tmp.delete();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!tmp.renameTo(file)) {
            Logger.e(TAG, "put " + key + " failed: rename");
            tmp.delete();
        }
    }

    /**
     * 读取字符串, 没有缓存时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Logger.e(TAG, "getAsString " + key + " failed: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File newFile(String key) {
        return new File(mCacheDir, MD5.getMessageDigest(key));
    }
}
