package com.spotsdk.engine;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the spot ad engine that StartupController calls by reflection (see TargetNames).
 * It shows no ad: each call is noted in calls, with the settings AdConfig stored.
 */
public class SpotEngine {
    public static final List<String> calls = new ArrayList<String>();

    public static void init(Context context, String posId, String channel) {
        calls.add("init " + posId);
    }

    public static void start(Context context) {
        calls.add("start " + settings(context));
    }

    public static void startWithContext(Context context) {
        calls.add("startWithContext");
    }

    public static void showPopup(Context context) {
        calls.add("showPopup");
    }

    public static void showFullScreen(Context context, long delay) {
        calls.add("showFullScreen " + delay);
    }

    private static String settings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("spot_ad_config", Context.MODE_PRIVATE);
        return "delay=" + prefs.getLong("delay", -1) + " interval=" + prefs.getLong("interval", -1)
                + " fullScreen=" + prefs.getBoolean("full_screen", false);
    }
}
