/*
 * Keeps a process-wide list of registered activities so ImmerseLivePlayerActivity instances can be
 * finished from elsewhere. The list is static and shared by every caller, while getInstance lazily
 * creates the single manager using double-checked locking.
 */
package com.v1.vr.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

public class VRActivityManager {

    private static VRActivityManager _instance;

    private static ArrayList<Activity> activities = new ArrayList<>();

    public static VRActivityManager getInstance() {
        if (_instance == null) {
            synchronized (VRActivityManager.class) {
                if (_instance == null) {
                    _instance = new VRActivityManager();
                }
            }
        }
        return _instance;
    }

    /**
     * Destroyed activities are pruned before each add, so dead entries do not pile up. Adding the
     * same activity twice stores it twice.
     */
    public void addActivity(Activity activity) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDestroyed()) {
                iterator.remove();
            }
        }
        activities.add(activity);
    }

    /**
     * 销毁沉浸式直播页面
     */
    public void destoryImerseActivity() {
        // Removing through the iterator while walking avoids ConcurrentModificationException. Each
        // ImmerseLivePlayerActivity is removed and finished, and every other activity stays in the
        // list.
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity instanceof ImmerseLivePlayerActivity) {
                iterator.remove();
                activity.finish();
            }
        }
    }
}
