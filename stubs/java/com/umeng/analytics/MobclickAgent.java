// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). The served artifact
// com.umeng.umsdk:analytics:7.5.4 needs com.umeng.umsdk:common (1.5.4), whose classes carry no stack map frames
// and fail the JVM's bytecode verifier (VerifyError) unless verification is turned off. So this stand-in takes
// the calls instead: it keeps nothing and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
