// Stand-in for the Tencent IM SDK (com.tencent): result callback carrying a value, delivered on the main thread (no Tencent IM here).
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
