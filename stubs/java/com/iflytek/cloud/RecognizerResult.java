// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): a (partial) dictation result as the service's JSON text; no session gives one here (no iFlytek here).
package com.iflytek.cloud;

public class RecognizerResult {
    public String getResultString() {
        return "";
    }
}
