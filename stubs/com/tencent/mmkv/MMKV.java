// Stand-in for MMKV (com.tencent.mmkv): only the members this app calls, kept in SharedPreferences
// because the served AAR holds only Android-ABI native libraries.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    private static MMKV sDefault;

    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static void initialize(Context context) {
        sDefault = new MMKV(context.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE));
    }

    /**
     * Before initialize runs this returns null, whereas MMKV throws IllegalStateException when
     * defaultMMKV is called without initialize.
     */
    public static MMKV defaultMMKV() {
        return sDefault;
    }

    // 和 MMKV 一样同步写入
    public boolean encode(String key, boolean value) {
        return mPrefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return mPrefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return mPrefs.edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }
}
