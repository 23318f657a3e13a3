/*
 * Writes bitmaps as JPEG files under the application's cache directory and turns relative names
 * into absolute paths there. saveBitmap finds its target through getImagePath, so both methods
 * agree on where a given name lives. The root is read from the application instance once, in the
 * constructor.
 */
package com.v1.vr.utils;

import android.graphics.Bitmap;

import com.v1.vr.VrApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件缓存: 以相对路径 (如 "/ImgCach/head.jpg") 保存在应用缓存目录下
 */
public class ImageFileCache {

    private static final String TAG = "ImageFileCache";

    private final File mRootDir;

    public ImageFileCache() {
        mRootDir = VrApplication.getInstance().getCacheDir();
    }

    /**
     * 以 JPEG 保存图片, 覆盖同名文件
     */
    public void saveBitmap(Bitmap bm, String relativeName) {
        if (bm == null) {
            return;
        }
        File file = new File(getImagePath(relativeName));
        File dir = file.getParentFile();
        // Missing parent folders, such as ImgCach for "/ImgCach/head.jpg", are created first. If
        // that fails, the save is dropped after the error is logged.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Logger.e(TAG, "can't make dirs in " + dir.getAbsolutePath());
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The stream has already truncated any
            // existing file of the same name.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Logger.e(TAG, "saveBitmap failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 相对路径对应的绝对路径
     */
    public String getImagePath(String relativeName) {
        // A leading slash does not leave the root: new File(cacheDir, "/ImgCach/head.jpg")
        // resolves to cacheDir/ImgCach/head.jpg.
        return new File(mRootDir, relativeName).getAbsolutePath();
    }
}
