/*
 * Reports whether the device has an active network that is currently connected, using the
 * application instance as the Context.
 */
package com.v1.vr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.v1.vr.VrApplication;

/**
 * 网络状态
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 当前是否有可用的网络连接(使用应用的全局 Context)
     */
    public static boolean isNetworkAvailable() {
        Context context = VrApplication.getInstance();
        // A missing application instance or ConnectivityManager yields false rather than an
        // exception.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null, which is treated as
        // offline.
        return info != null && info.isConnected();
    }
}
