package com.v1.vr.observerle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.v1.vr.VrApplication;
import com.v1.vr.utils.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 强制下线通知: 收到广播 "com.v1.vr.cn.forceoffline" (IM 帐号被踢时发出) 后,
 * 通知所有已登记的观察者 (可见的界面)。接收器在第一次登记时注册到应用 Context 上。
 */
public class ForceOfflineManager {

    public static final String ACTION_FORCE_OFFLINE = "com.v1.vr.cn.forceoffline";

    private static final String TAG = "ForceOfflineManager";

    private static ForceOfflineManager sInstance;

    private final CopyOnWriteArrayList<ForceOfflineWatcher> mWatchers = new CopyOnWriteArrayList<ForceOfflineWatcher>();

    private Context mRegisteredContext;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ACTION_FORCE_OFFLINE.equals(intent.getAction())) {
                notifyWatchers();
            }
        }
    };

    private ForceOfflineManager() {
    }

    public static synchronized ForceOfflineManager getInstance() {
        if (sInstance == null) {
            sInstance = new ForceOfflineManager();
        }
        return sInstance;
    }

    public void add(ForceOfflineWatcher watcher) {
        if (watcher == null) {
            return;
        }
        mWatchers.addIfAbsent(watcher);
        Context context = null;
        if (watcher instanceof Context) {
            context = ((Context) watcher).getApplicationContext();
        }
        if (context == null) {
            context = VrApplication.getInstance();
        }
        registerReceiver(context);
    }

    public void delete(ForceOfflineWatcher watcher) {
        mWatchers.remove(watcher);
    }

    /**
     * 通知当前所有观察者 (在主线程由广播接收器调用)
     */
    private void notifyWatchers() {
        Logger.d(TAG, "force offline, watchers:" + mWatchers.size());
        for (ForceOfflineWatcher watcher : mWatchers) {
            watcher.notifyForceOffline();
        }
    }

    private synchronized void registerReceiver(Context context) {
        if (context == null || context == mRegisteredContext) {
            return;
        }
        if (mRegisteredContext != null) {
            try {
                mRegisteredContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, "unregisterReceiver: " + e.getMessage());
            }
        }
        IntentFilter filter = new IntentFilter(ACTION_FORCE_OFFLINE);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter);
        }
        mRegisteredContext = context;
    }
}
