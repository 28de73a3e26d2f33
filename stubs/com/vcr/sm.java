package com.vcr;

import android.content.Context;

/**
 * Stand-in for the outside "sm" analytics SDK: accepts the calls the app makes and does nothing.
 */
public class sm {
    public static void m(Context context) {
    }

    public static void m(Context context, String appId) {
    }
}
