// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): the SDK's set-up with the app's parameters ("appid=..."); nothing is needed from them here (no iFlytek here).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
