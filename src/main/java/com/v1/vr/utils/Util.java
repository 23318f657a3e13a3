/*
 * Two small helpers: one checks whether a package is installed, the other counts characters by
 * Unicode code point.
 */
package com.v1.vr.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 小工具
 */
public class Util {

    private Util() {
    }

    /**
     * 指定包名的应用是否已安装
     */
    public static boolean checkBrowser(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and that case returns false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 字数: 按字符(码点)计, 一个汉字计 1
     */
    public static int length(String value) {
        if (value == null) {
            return 0;
        }
        // Counts code points rather than chars, so a surrogate pair such as an emoji counts as 1.
        // "汉字" gives 2.
        return value.codePointCount(0, value.length());
    }
}
