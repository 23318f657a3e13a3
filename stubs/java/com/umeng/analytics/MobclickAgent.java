// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). The served artifact
// com.umeng.umsdk:analytics:7.5.4 needs com.umeng.umsdk:common (1.5.4), whose classes carry no stack map frames
// and fail the JVM's bytecode verifier (VerifyError) unless verification is turned off. So this stand-in takes
// the calls instead: it follows which page and screen is open and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL,
        E_UM_GAME,
        E_UM_ANALYTICS_OEM,
        E_UM_GAME_OEM
    }

    private static boolean debugMode;
    private static boolean activityDurationTrack = true;
    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    private static String currentPage;
    private static String currentScreen;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void openActivityDurationTrack(boolean track) {
        activityDurationTrack = track;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static synchronized void onPageStart(String page) {
        currentPage = page;
    }

    public static synchronized void onPageEnd(String page) {
        if (page != null && page.equals(currentPage)) {
            currentPage = null;
        }
    }

    public static synchronized void onResume(Context context) {
        currentScreen = context.getClass().getName();
    }

    public static synchronized void onPause(Context context) {
        if (context.getClass().getName().equals(currentScreen)) {
            currentScreen = null;
        }
    }
}
