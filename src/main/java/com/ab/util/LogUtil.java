/*
 * Writes an info-level log line only when the caller passes debug as true.
 */
package com.ab.util;

import android.util.Log;

/**
 * 描述：日志工具类，debug为false时不输出.
 */
public class LogUtil {

    public static void i(boolean debug, String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
