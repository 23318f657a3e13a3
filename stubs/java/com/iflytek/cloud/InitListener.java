// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): told when a recognizer finished starting, with 0 for success (no iFlytek here).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
