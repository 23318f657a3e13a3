// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): the dictation recognizer (no iFlytek here).
// Dictation runs on iFlytek's cloud service, which can't be reached here, so every session that starts ends
// as the SDK ends it without a network: onError(SpeechError 20001, no network), posted to the main thread.
// Parameters are taken and not kept; stopListening lets the session end that way, cancel drops it without a callback.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    /** The SDK's ErrorCode.SUCCESS and ErrorCode.ERROR_NO_NETWORK. */
    private static final int SUCCESS = 0;
    private static final int ERROR_NO_NETWORK = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable session;

    private SpeechRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SUCCESS);
                }
            });
        }
    }

    /**
     * Never null here; the SDK gives null when SpeechUtility.createUtility has not run first.
     */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(context, listener);
    }

    public boolean setParameter(String key, String value) {
        return key != null;
    }

    /** @return 0 when the session started; its end comes to {@code listener}. */
    public int startListening(final RecognizerListener listener) {
        cancel();
        session = new Runnable() {
            @Override
            public void run() {
                if (session != this) {
                    return;
                }
                session = null;
                if (listener != null) {
                    listener.onError(new SpeechError(ERROR_NO_NETWORK, "no network connection"));
                }
            }
        };
        handler.post(session);
        return SUCCESS;
    }

    /** Stops recording; the session still ends through the listener. */
    public void stopListening() {
    }

    /** Drops the session: its listener hears nothing more. */
    public void cancel() {
        if (session != null) {
            handler.removeCallbacks(session);
            session = null;
        }
    }
}
