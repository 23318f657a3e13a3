/*
 * Wraps one private SharedPreferences file with string and boolean accessors, behind a lazily
 * created shared instance. Every put uses commit, so each write blocks until it reaches storage.
 */
package com.v1.vr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写 (token, phone, name, address, selectArea, upgradeTime, isFrist ...)
 */
public class PreferencesUtils {

    private static final String PREFERENCES_NAME = "vr_preferences";

    private static PreferencesUtils sInstance;

    private final Context mAppContext;
    private final SharedPreferences mPreferences;

    private PreferencesUtils(Context appContext) {
        mAppContext = appContext;
        mPreferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 单例, 绑定到应用的 Context; 应用实例变化时重新创建
     */
    public static synchronized PreferencesUtils getInstance(Context context) {
        // Using the application context keeps the static instance from holding an Activity. The
        // passed context is used only when no application context exists.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The comparison is by identity. The instance is rebuilt only when the current application
        // context is a different object from the stored one.
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new PreferencesUtils(appContext);
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously, and its boolean result is discarded, so a failed write is
        // not reported.
        mPreferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }
}
