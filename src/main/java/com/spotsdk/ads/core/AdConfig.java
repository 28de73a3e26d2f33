package com.spotsdk.ads.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the spot ad engine, kept in the SharedPreferences "spot_ad_config" that the engine
 * reads.
 */
public final class AdConfig {

    public static final String PREFS = "spot_ad_config";
    public static final String DELAY = "delay";
    public static final String INTERVAL = "interval";
    public static final String FULL_SCREEN = "full_screen";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Opens the settings file so the engine finds it on its first read. */
    public static void init(Context context) {
        prefs(context);
    }

    public static void setDelay(Context context, long delay) {
        prefs(context).edit().putLong(DELAY, delay).commit();
    }

    public static void setInterval(Context context, long interval) {
        prefs(context).edit().putLong(INTERVAL, interval).commit();
    }

    public static void setDelayAndInterval(Context context, long delay, long interval) {
        prefs(context).edit().putLong(DELAY, delay).putLong(INTERVAL, interval).commit();
    }

    public static void setFullScreen(Context context, boolean fullScreen) {
        prefs(context).edit().putBoolean(FULL_SCREEN, fullScreen).commit();
    }
}
