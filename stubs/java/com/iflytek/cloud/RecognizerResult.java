// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): a (partial) dictation result as the service's JSON text (no iFlytek here).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
