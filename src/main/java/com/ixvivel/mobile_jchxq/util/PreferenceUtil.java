/*
 * Wraps one SharedPreferences file as a lazily created singleton, whose typed get and put calls
 * all go through the static mPref. Each getInstance call reassigns mPref from the application
 * context, and every put commits synchronously on the calling thread.
 */
package com.ixvivel.mobile_jchxq.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装，getInstance之后才能调用clearStringValues
 */
public class PreferenceUtil {

    private static final String PREF_NAME = "jchxq_pref";

    private static PreferenceUtil mInstance;
    private static SharedPreferences mPref;

    private PreferenceUtil() {
    }

    public static PreferenceUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferenceUtil();
        }
        // Refreshed on every call; the application context keeps an Activity from being held by
        // the static field.
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return mInstance;
    }

    public String getString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit blocks until the value is written; its boolean result is discarded.
        mPref.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).commit();
    }

    /**
     * 删除这些key(退出登录时)
     */
    public static void clearStringValues(String... keys) {
        // All removals go into one editor, so the keys vanish in a single commit; with no keys the
        // commit changes nothing.
        SharedPreferences.Editor editor = mPref.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }
}
