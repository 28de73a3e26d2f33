package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK: accepts the call the app makes and does nothing.
 */
public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
