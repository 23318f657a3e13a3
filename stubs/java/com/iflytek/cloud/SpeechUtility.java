// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): the SDK's set-up with the app's parameters ("appid=..."), kept for the recognizers (no iFlytek here).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            Context app = context.getApplicationContext();
            utility = new SpeechUtility(app != null ? app : context, params);
        }
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
