// Stand-in for the Tencent IM SDK (com.tencent, IMSDK v2/v3): result callback of an IM call, delivered on the main thread (no Tencent IM here).
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
