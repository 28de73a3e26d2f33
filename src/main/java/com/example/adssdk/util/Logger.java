/*
 * Logs every SDK message under one shared tag and puts the caller's tag at the start of the text,
 * so lines from different callers can still be told apart.
 */
package com.example.adssdk.util;

import android.util.Log;

/**
 * SDK日志
 */
public final class Logger {
	private static final String TAG = "adssdk";

	public static void debug(String tag, String msg) {
		Log.d(TAG, tag + ": " + msg);
	}

	public static void info(String tag, String msg) {
		Log.i(TAG, tag + ": " + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(TAG, tag + ": " + msg);
	}
}
