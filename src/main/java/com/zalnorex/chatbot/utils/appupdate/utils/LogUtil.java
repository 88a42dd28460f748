/*
 * Sends tag-and-message logs to android.util.Log at error, debug and info level, with every call
 * gated by one static switch that starts on. The int, float, Long, double and boolean overloads
 * turn the value into text with String.valueOf and always log at error level.
 */
package com.zalnorex.chatbot.utils.appupdate.utils;

import android.util.Log;

public final class LogUtil {

    /**
     * Shared by the whole process; once set to false, every method here drops its message until
     * enable(true) is called again.
     */
    private static boolean enabled = true;

    public static void enable(boolean enable) {
        enabled = enable;
    }

    public static void e(String key, String value) {
        if (enabled)
            Log.e(key, value);
    }

    public static void e(String key, int i) {
        if (enabled)
            Log.e(key, String.valueOf(i));
    }

    public static void e(String key, float i) {
        if (enabled)
            Log.e(key, String.valueOf(i));
    }

    /**
     * A null Long is logged as the text "null", since String.valueOf(Object) accepts null.
     */
    public static void e(String key, Long i) {
        if (enabled)
            Log.e(key, String.valueOf(i));
    }

    public static void e(String key, double i) {
        if (enabled)
            Log.e(key, String.valueOf(i));
    }

    public static void e(String key, boolean i) {
        if (enabled)
            Log.e(key, String.valueOf(i));
    }

    public static void d(String key, String value) {
        if (enabled)
            Log.d(key, value);
    }

    public static void i(String key, String value) {
        if (enabled)
            Log.i(key, value);
    }

}
