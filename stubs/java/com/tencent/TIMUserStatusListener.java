// Stand-in for the Tencent IM SDK (com.tencent): account status listener (kicked off line, signature expired) (no Tencent IM here).
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
