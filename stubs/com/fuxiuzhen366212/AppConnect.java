package com.fuxiuzhen366212;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the outside AppConnect ad SDK. No network: the banner is a plain label, pop ads do
 * nothing, and getConfig answers from this stand-in's own SharedPreferences
 * ("appconnect_stub"), the default when unset.
 */
public class AppConnect {
    public static final String PREFS = "appconnect_stub";

    private static AppConnect sInstance;

    private final Context context;

    private AppConnect(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppConnect getInstance(String appId, String channel, Context context) {
        return getInstance(context);
    }

    public static synchronized AppConnect getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppConnect(context);
        }
        return sInstance;
    }

    public void initAdInfo() {
    }

    public void initPopAd(Context context) {
    }

    public void showPopAd(Context context) {
    }

    public void showBannerAd(Context context, LinearLayout layout) {
        TextView banner = new TextView(context);
        banner.setText("AD");
        layout.addView(banner);
    }

    public void initUninstallAd(Context context) {
    }

    public String getConfig(String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public void close() {
    }
}
