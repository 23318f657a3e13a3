// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): an error of a speech session, with the SDK's error code (no iFlytek here).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    /**
     * Only getMessage holds the description here; the SDK class also has getErrorDescription.
     */
    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
