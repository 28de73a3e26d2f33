/*
 * Vibrates the device once for the given number of milliseconds, and does nothing when the system
 * returns no vibrator service.
 */
package com.ab.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 描述：震动工具类.
 */
public class AbVibratorUtil {

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
