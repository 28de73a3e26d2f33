package com.spotsdk.ads;

import android.content.Context;

import com.solnolio.eial.startup.StartupController;

/**
 * Front of the spot ads: one StartupController for the application, with the app key as its
 * position id.
 */
public final class SpotAdManager {

    private static SpotAdManager sInstance;

    private final StartupController controller;

    private SpotAdManager(Context context, String key) {
        controller = new StartupController(context);
        controller.setPosId(key);
    }

    public static synchronized SpotAdManager getInstance(Context context, String key) {
        if (sInstance == null) {
            sInstance = new SpotAdManager(context, key);
        }
        return sInstance;
    }

    public void configure(boolean showPop, boolean isFullScreen, boolean needRefresh) {
        controller.configure(showPop, isFullScreen, needRefresh);
    }

    public void show() {
        controller.scheduleAds();
    }
}
