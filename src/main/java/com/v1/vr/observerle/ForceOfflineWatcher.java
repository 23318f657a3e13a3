package com.v1.vr.observerle;

/**
 * 被强制下线的观察者
 */
public interface ForceOfflineWatcher {

    void notifyForceOffline();
}
