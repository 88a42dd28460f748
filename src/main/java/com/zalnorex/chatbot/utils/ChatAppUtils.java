/*
 * Static helpers reached through the Application instance, so they work only after
 * MainApplication.onCreate has run; getDeviceId also needs the MMKV set up there. Device ids are
 * read with fallbacks that return "" instead of null or throwing, and getDeviceId keeps its first
 * result in MMKV so later calls return the same value. Package lookups for version and meta-data
 * fall back to 0 or "" when the package cannot be found.
 */
package com.zalnorex.chatbot.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tencent.mmkv.MMKV;
import com.zalnorex.chatbot.MainApplication;

import java.util.UUID;

/**
 * App-wide helpers: the application context, device ids, manifest meta-data and version info.
 */
public class ChatAppUtils {

    /**
     * MMKV key under which getDeviceId keeps its chosen id.
     */
    private static final String SPF_DEVICE_ID = "spf_device_id";

    public static Context getContext() {
        return MainApplication.getiApplication();
    }

    /**
     * Chosen once per install and kept in MMKV: the Android id, or a random UUID when the device
     * gives none.
     */
    public static String getDeviceId() {
        // Example: on first run nothing is stored, so the Android id is saved and returned; if it
        // is empty, a 32-character hex UUID without dashes is saved instead, and every later call
        // returns the stored value even if the Android id changes.
        String deviceId = MMKV.defaultMMKV().decodeString(SPF_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            MMKV.defaultMMKV().encode(SPF_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * The application's &lt;meta-data&gt; value for key, "" when it is missing.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a value that is not a String, so a numeric
            // meta-data value also yields "".
            if (info.metaData != null && info.metaData.getString(key) != null) {
                return info.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMetaValue(String key) {
        return getMetaData(getContext(), key);
    }

    public static int getAPPVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 and "" mark a failed lookup; DownloadManager compares against this 0, so any positive
        // server version then counts as newer.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "" without READ_PHONE_STATE or when the system refuses it (newer systems do).
     */
    public static String getIMEI(Context context) {
        // The permission is checked before TelephonyManager is touched; any other failure there is
        // caught and also yields "".
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            // Presence is tested by looking the package up; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
