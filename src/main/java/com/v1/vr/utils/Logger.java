/*
 * Static logging entry points, one per level from verbose to error, each forwarding its tag and
 * message to the matching android.util.Log method. The private constructor prevents instances.
 */
package com.v1.vr.utils;

import android.util.Log;

/**
 * 日志输出, android.util.Log 的静态封装 (msg 为 null 时输出 "null")
 */
public class Logger {

    private Logger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
