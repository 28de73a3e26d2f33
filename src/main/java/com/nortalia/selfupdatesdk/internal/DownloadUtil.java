/*
 * Reads and writes the SDK's private SharedPreferences, where config values sit under a config_
 * prefix beside the ctrl time and the last-check time. Facts about the host app come from the
 * package manager, and the app key from application meta-data, with an empty string when the key
 * is absent. The three dialog texts are fixed strings that do not depend on the context.
 */
package com.nortalia.selfupdatesdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * Settings and host-app facts of the SDK: its SharedPreferences, the app key from the
 * application's meta-data, and the host's version, icon and label.
 */
public class DownloadUtil {

    private static final String PREFS = "nortalia_selfupdate";
    private static final String APP_KEY = "SELFUPDATE_APPKEY";
    private static final String CTRL_TIME = "ctrl_time";
    private static final String LAST_CHECKED_TIME = "last_checked_time";
    /**
     * The prefix keeps config keys from clashing with ctrl_time and last_checked_time in the same
     * file.
     */
    private static final String CONFIG_PREFIX = "config_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, APP_KEY, "");
    }

    /** a string of the application's meta-data, def when it has none */
    static String getMetaData(Context context, String name, String def) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // An app without any meta-data gives a null bundle, which is handled as def.
            return meta == null ? def : meta.getString(name, def);
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package cannot be found; def is returned then.
            return def;
        }
    }

    public static String getConfig(Context context, String key, String def) {
        return prefs(context).getString(CONFIG_PREFIX + key, def);
    }

    public static void setConfig(Context context, String key, String value) {
        // commit() writes to disk before returning.
        prefs(context).edit().putString(CONFIG_PREFIX + key, value).commit();
    }

    /** minutes between two update dialogs */
    public static int getCtrlTime(Context context) {
        // 0 when never set.
        return prefs(context).getInt(CTRL_TIME, 0);
    }

    public static void setCtrlTime(Context context, int minutes) {
        prefs(context).edit().putInt(CTRL_TIME, minutes).commit();
    }

    public static long getLastCheckedTime(Context context) {
        // 0 when no check was ever stored.
        return prefs(context).getLong(LAST_CHECKED_TIME, 0);
    }

    public static void setLastCheckedTime(Context context, long time) {
        prefs(context).edit().putLong(LAST_CHECKED_TIME, time).commit();
    }

    public static String getHostPkgVersion(Context context) {
        try {
            // versionName is null if the manifest gives none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAlertMessage(Context context) {
        return "发现新版本：";
    }

    public static String getPositiveMessage(Context context) {
        return "立即更新";
    }

    public static String getNegativeMessage(Context context) {
        return "以后再说";
    }

    public static int getHostIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static Drawable loadHostIcon(Context context) {
        // Falls back to the system's default icon when the app has none.
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }

    public static String getHostLabel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }
}
